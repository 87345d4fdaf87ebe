/*
 * Imports a fixed-width file that pairs an accounting account code with a standard extra-revenue
 * code, one row of relacionamentoreceitaextra per line, tagged with the logged-in user's id and
 * the year. It uses one layout for every year, batches all rows on the shared Conexao.ps and
 * commits once.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class RelacionamentoReceitaExtra {

	private String tce1;
	private String codigoDaContaContabilCorrespondente;
	private String codigoDeReceitaExtraPadrao;
	private String tce2;
	private BufferedReader leitor;

	public void getRelacionamentoReceitaExtra(String mesArquivo,
			String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;

			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);

				this.leitor = new BufferedReader(arquivoLido);

				Conexao.con.setAutoCommit(false);
				// On a duplicate key only cod_receita_extra changes; the stored row keeps its
				// other columns.
				String sql = "INSERT INTO relacionamentoreceitaextra (usuario,tce1,ano,cod_conta_contabil,cod_receita_extra,tce2)"
						+ " VALUES (?,?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE cod_receita_extra=values(cod_receita_extra);";
				Conexao.ps = Conexao.con.prepareStatement(sql);
				
				// Fields end at column 40, so a shorter line throws
				// StringIndexOutOfBoundsException.
				while ((linha = leitor.readLine()) != null) {

					this.tce1 = linha.substring(0, 6).trim();
					this.codigoDaContaContabilCorrespondente = linha.substring(
							6, 26).trim();// 20 Caracteres
					this.codigoDeReceitaExtraPadrao = linha.substring(26, 34)
							.trim();// 8 Caracteres
					this.tce2 = linha.substring(34, 40).trim();// 6 Caracteres

		
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, this.tce1);
					Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
					Conexao.ps.setString(4,
							this.codigoDaContaContabilCorrespondente);
					// The 8-character extra-revenue code is bound as an int, so after trimming it
					// must parse as an integer: 00000123 binds 123, while an all-blank field
					// throws NumberFormatException.
					Conexao.ps.setInt(5,
							Integer.parseInt(this.codigoDeReceitaExtraPadrao));
					Conexao.ps.setString(6, this.tce2);

					Conexao.ps.addBatch();

				}
				Conexao.ps.executeBatch();

				Conexao.con.commit();

				this.leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				// Failures are printed, then rethrown through Conexao.desfazer without reaching
				// the closes or the auto-commit reset.
				throw Conexao.desfazer(e, leitor);
			}
		}

	}
}
