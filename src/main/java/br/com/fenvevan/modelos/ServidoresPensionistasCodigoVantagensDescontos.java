/*
 * Loads a fixed-width text file with one code per line into
 * servidores_pensionistas_cod_vantagens_descontos for the user in telaLogin.ID. One prepared
 * upsert is bound for each line and added to a batch. The whole batch runs once, before a single
 * commit. On any exception, Conexao.desfazer receives the exception and the reader, and its result
 * is thrown.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasCodigoVantagensDescontos {

	private String codigo;
	private int tipo;
	private String descricao;

	private BufferedReader leitor;

	public void getServidoresPensionistasCodigoVantagensDescontos(String mesArquivo, String anoArquivo, String path,
			String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			String linha = null;

			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_cod_vantagens_descontos "
						+ "(usuario,codigo,tipo,descricao) VALUES (?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE tipo=values(tipo),descricao=values(descricao);";
				Conexao.ps = Conexao.con.prepareStatement(sql);

				while ((linha = leitor.readLine()) != null) {
					// Each line needs at least 113 characters, and the type is the single digit at
					// offset 12. A shorter line, or a non-digit there, throws before the batch
					// runs, so nothing from the file is sent.
					codigo = linha.substring(6, 12).trim();
					tipo = Integer.parseInt(linha.substring(12, 13).trim());
					descricao = linha.substring(13, 113).trim();

					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, codigo);
					Conexao.ps.setInt(3, tipo);
					Conexao.ps.setString(4, descricao);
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
