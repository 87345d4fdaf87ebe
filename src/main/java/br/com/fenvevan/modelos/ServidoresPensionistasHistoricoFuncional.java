/*
 * Reads a fixed-width service-history file and upserts one
 * servidores_pensionistas_historico_funcional row per line for the user in telaLogin.ID. On
 * conflict, only codigo_vinculo is refreshed. One prepared statement is bound and batched per
 * line, the batch runs after the last line, and a single commit follows. Failures go to
 * Conexao.desfazer with the reader, and its result is thrown.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasHistoricoFuncional {

	private String matricula;
	private String cpf;
	private String codigoCargo;
	private int codigoVinculo;

	private BufferedReader leitor;

	public void getServidoresPensionistasHistoricoFuncional(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			String linha = null;

			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_historico_funcional "
						+ "(usuario,matricula,cpf,codigo_cargo,codigo_vinculo) VALUES (?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE codigo_vinculo=values(codigo_vinculo);";
				Conexao.ps = Conexao.con.prepareStatement(sql);

				while ((linha = leitor.readLine()) != null) {
					// A line must be at least 70 characters long. cpf spans offsets 21 to 32, the
					// cargo code 32 to 40, and the two-digit vínculo 68 to 70, while offsets 40 to
					// 68 are not read.
					matricula = linha.substring(6, 21).trim();
					cpf = linha.substring(21, 32).trim();
					codigoCargo = linha.substring(32, 40).trim();
					codigoVinculo = Integer.parseInt(linha.substring(68, 70).trim());
					
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, matricula);
					Conexao.ps.setString(3, cpf);
					Conexao.ps.setString(4, codigoCargo);
					Conexao.ps.setInt(5, codigoVinculo);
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
