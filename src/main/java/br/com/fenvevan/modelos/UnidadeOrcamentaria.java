/*
 * Loads a fixed-width text file of budget units into unidadeorcamentaria. Each line becomes one
 * batched MySQL upsert tagged with telaLogin.ID and the file's year, and the whole batch is
 * committed as a single transaction over the shared Conexao connection.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class UnidadeOrcamentaria {
	private String tce1;
	private String codigoDaUnidadeOrcamentariaUtilizadaPelaLoa;
	private String denominacaoDaUnidadeOrcamentaria;
	private String numeroDaUnidadeGestora;
	private String tce2;
	private BufferedReader leitor;
	/**
	 * Evaluated at class initialization, so Main.autor must be non-null and non-empty.
	 */
	public static char charU = Main.autor.toLowerCase().charAt(0);

	public void getUnidadeOrcamentaria(String mesArquivo, String anoArquivo,
			String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);
				// When a row collides with an existing key, the unit code, name and managing-unit
				// number are overwritten with the file's values.
				String sql = "INSERT INTO unidadeorcamentaria (usuario,tce1,ano,cod_uni_orc,denom_uni_orc,n_uni_gestora,tce2) VALUES (?,?,?,?,?,?,?)"
						+ "ON DUPLICATE KEY "
						+ "UPDATE cod_uni_orc=values(cod_uni_orc),"
						+ "denom_uni_orc=values(denom_uni_orc),"
						+ "n_uni_gestora=values(n_uni_gestora);";
				Conexao.ps = Conexao.con.prepareStatement(sql);
				// Each line needs at least 78 characters: tce1 at 0-6, a ten-character unit code
				// at 6-16, a fifty-character name at 16-66, the managing-unit number at 66-72 and
				// tce2 at 72-78. The trim removes padding, so "SAUDE" padded to fifty characters
				// is stored as "SAUDE".
				while ((linha = leitor.readLine()) != null) {
					tce1 = linha.substring(0, 6).trim();
					codigoDaUnidadeOrcamentariaUtilizadaPelaLoa = linha.substring(6, 16).trim();
					denominacaoDaUnidadeOrcamentaria = linha.substring(16, 66).trim();
					numeroDaUnidadeGestora = linha.substring(66, 72).trim();
					tce2 = linha.substring(72, 78).trim();
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, tce1);
					Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
					Conexao.ps.setString(4,codigoDaUnidadeOrcamentariaUtilizadaPelaLoa);
					Conexao.ps.setString(5, denominacaoDaUnidadeOrcamentaria);
					Conexao.ps.setString(6, numeroDaUnidadeGestora);
					Conexao.ps.setString(7, tce2);
					Conexao.ps.addBatch();
				}
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				throw Conexao.desfazer(e, leitor);
			}
		}
	}
}
