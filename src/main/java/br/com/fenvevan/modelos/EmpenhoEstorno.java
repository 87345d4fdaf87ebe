/*
 * Reads a fixed-width text file of empenho estornos line by line and loads every line into the
 * empenhoestorno table through one MySQL batch on the static Conexao.con connection and Conexao.ps
 * statement. Each line is sliced into the instance fields, converted to typed parameters and
 * queued. The batch runs and commits once after the last line, and any failure is passed to
 * Conexao.desfazer.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class EmpenhoEstorno {
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String numeroEmpenho;
	private String numeroEstorno;
	private String dataEstorno;
	private String valorEstornado;
	private String historicoEstorno;
	private String tce2;
	private BufferedReader leitor;
	public static char charU = Main.autor.charAt(12);

	public void getEmpenhoEstorno(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);
		// A missing file is not an error: the method returns without touching the database.
		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				// Auto-commit is switched off so the whole file is committed by the single commit
				// after executeBatch, not row by row.
				Conexao.con.setAutoCommit(false);
				// On a duplicate key the row is updated in place; usuario, tce1 and tce2 keep
				// their stored values because they are not in the UPDATE list.
				String sql = "INSERT INTO empenhoestorno (usuario,tce1,ano_emissao_emp,cod_uni_orc,"
						+ "n_emp,n_est,data_est,valor_est,hist_est,tce2) "
						+ "VALUES (?,?,?,?,?,?,?,?,?,?)" + "ON DUPLICATE KEY UPDATE " + "ano_emissao_emp=values(ano_emissao_emp),"
						+ "cod_uni_orc=values(cod_uni_orc)," + "n_emp=values(n_emp)," + "n_est=values(n_est),"
						+ "data_est=values(data_est)," + "valor_est=values(valor_est)," + "hist_est=values(hist_est);";
				Conexao.ps = Conexao.con.prepareStatement(sql);
				while ((linha = leitor.readLine()) != null) {
					// Columns are fixed offsets, so every line must be at least 214 characters
					// long, or substring throws and the whole import fails.
					tce1 = linha.substring(0, 6).trim();
					anoEmissaoEmpenho = linha.substring(6, 10).trim();
					codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
					numeroEmpenho = linha.substring(20, 27).trim();
					numeroEstorno = linha.substring(27, 34).trim();
					// Converte a data de DDMMAAAA para AAAA-MM-DD.
					dataEstorno = linha.substring(38, 42).trim() + "-" + linha.substring(36, 38).trim() + "-"
							+ linha.substring(34, 36).trim();
					valorEstornado = linha.substring(42, 58).trim();
					historicoEstorno = linha.substring(58, 208).trim();
					tce2 = linha.substring(208, 214).trim();
					// Each row is stamped with the ID of the logged-in user held statically by
					// telaLogin.
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, tce1);
					Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
					Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
					Conexao.ps.setString(5, numeroEmpenho);
					Conexao.ps.setString(6, numeroEstorno);
					// For the characters 25032021 at offsets 34 to 42 the string is 2021-03-25,
					// the yyyy-mm-dd form Date.valueOf requires.
					Conexao.ps.setDate(7, Date.valueOf(dataEstorno));
					// The decimal comma becomes a point, so 1234,56 is stored as 1234.56.
					Conexao.ps.setDouble(8, Double.parseDouble(valorEstornado.replace(",", ".")));
					Conexao.ps.setString(9, historicoEstorno);
					Conexao.ps.setString(10, tce2);
					System.out.println(Conexao.ps);
					Conexao.ps.addBatch();
				}
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				// The stack trace is printed first, then the exception returned by
				// Conexao.desfazer for the error and the reader is thrown to the caller.
				throw Conexao.desfazer(e, leitor);
			}
		}
	}

}
