/*
 * Loads a fixed-width file of empenho reforços into the empenhoreforco table, using the same
 * column layout as the estorno import but without printing each statement. All lines go into one
 * batch on the shared static Conexao statement and are committed together after the loop. An
 * absent file is skipped silently, and any exception is handed to Conexao.desfazer with the
 * reader.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class EmpenhoReforco {
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String numeroEmpenho;
	private String numeroReforco;
	private String dataReforco;
	private String valorReforcado;
	private String historicoReforco;
	private String tce2;
	private BufferedReader leitor;

	public void getEmpenhoReforco(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);
				// The reforço history is bound to the hist_est column; on a duplicate key only the
				// listed columns are overwritten, leaving usuario, tce1 and tce2 unchanged.
				String sql = "INSERT INTO empenhoreforco (usuario,tce1,ano_emissao_emp,cod_uni_orc,"
						+ "n_emp,n_ref,data_ref,valor_ref,hist_est,tce2) "
						+ "VALUES (?,?,?,?,?,?,?,?,?,?)" + "ON DUPLICATE KEY UPDATE "
						+ "ano_emissao_emp=values(ano_emissao_emp)," + "cod_uni_orc=values(cod_uni_orc),"
						+ "n_emp=values(n_emp)," + "n_ref=values(n_ref)," + "data_ref=values(data_ref),"
						+ "valor_ref=values(valor_ref)," + "hist_est=values(hist_est);";
				Conexao.ps = Conexao.con.prepareStatement(sql);
				while ((linha = leitor.readLine()) != null) {
					// Offsets are tce1 0-6, year 6-10, unit 10-20, empenho 20-27, reforço 27-34,
					// date 34-42, value 42-58, history 58-208, tce2 208-214; shorter lines throw.
					tce1 = linha.substring(0, 6).trim();
					anoEmissaoEmpenho = linha.substring(6, 10).trim();
					codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
					numeroEmpenho = linha.substring(20, 27).trim();
					numeroReforco = linha.substring(27, 34).trim();
					// Converte a data de DDMMAAAA para AAAA-MM-DD.
					dataReforco = linha.substring(38, 42).trim() + "-" + linha.substring(36, 38).trim() + "-"
							+ linha.substring(34, 36).trim();
					valorReforcado = linha.substring(42, 58).trim();
					historicoReforco = linha.substring(58, 208).trim();
					tce2 = linha.substring(208, 214).trim();
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, tce1);
					// A blank or non-numeric year field makes parseInt throw, aborting the import
					// before the batch is executed.
					Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
					Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
					Conexao.ps.setString(5, numeroEmpenho);
					Conexao.ps.setString(6, numeroReforco);
					Conexao.ps.setDate(7, Date.valueOf(dataReforco));
					// For a value field of 500,00 the bound double is 500.0.
					Conexao.ps.setDouble(8, Double.parseDouble(valorReforcado.replace(",", ".")));
					Conexao.ps.setString(9, historicoReforco);
					Conexao.ps.setString(10, tce2);
					Conexao.ps.addBatch();
				}
				// Rows are sent to the database only here, so the batch grows with the file size
				// until this call.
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
