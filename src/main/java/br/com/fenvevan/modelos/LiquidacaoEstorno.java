/*
 * Loads a fixed-width file of liquidation reversals into the liquidacaoestorno table. The flow
 * matches the other loaders: autocommit off on the shared connection, one batched upsert per line
 * bound through the shared Conexao.ps, then a single executeBatch and commit. Any exception hands
 * the reader to Conexao.desfazer and throws what it returns.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class LiquidacaoEstorno {

	//Variaveis
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String numeroEmpenho;
	private String numeroEstorno;
	private String dataDoEstorno;
	private String valorEstornado;
	private String historicoDoEstorno;
	private String tce2; //Final
	private BufferedReader leitor;
	
	/**
	 * Does nothing when path + nomeArquivo does not exist. A single layout is used, so anoArquivo
	 * does not change the parsing.
	 */
	public void getLiquidacaoEstorno(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
	File arquivo = new File(path+nomeArquivo);
	
		if (arquivo.exists()) {
		String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				
					//O autocommit inicialmente se encontra encontra ativado. Para não realizar um commit por linha precisamos desativar:
					Conexao.con.setAutoCommit(false);
					
					// On a key clash, usuario and tce1 are also left as stored, because they are
					// absent from the update list.
					String sql = "INSERT INTO liquidacaoestorno (" +
							"usuario,tce1,ano_emissao_emp,cod_uni_orc,n_emp,n_est,data_est,valor_est,hist_est,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?)"+
							"ON DUPLICATE KEY UPDATE " +
							"ano_emissao_emp=values(ano_emissao_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_est=values(n_est)," +
							"data_est=values(data_est)," +
							"valor_est=values(valor_est)," +
							"hist_est=values(hist_est);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Each line needs at least 214 characters, otherwise substring throws.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroEstorno = linha.substring(27, 34).trim();
						// Reorders the DDMMYYYY text at 34–42 into YYYY-MM-DD. For example,
						// "01022020" becomes "2020-02-01".
						dataDoEstorno = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorEstornado = linha.substring(42, 58).trim();
						// The reversal history is 150 characters wide (58–208).
						historicoDoEstorno = linha.substring(58, 208).trim();
						// The ON DUPLICATE clause never overwrites tce2.
						tce2 = linha.substring(208, 214).trim();

						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroEstorno);
						Conexao.ps.setDate(7, Date.valueOf(dataDoEstorno));
						// Decimal comma to dot, as in "500,00" becoming 500.0. A blank amount
						// throws NumberFormatException.
						Conexao.ps.setDouble(8, Double.parseDouble(valorEstornado.replace(",",".")));
						Conexao.ps.setString(9, historicoDoEstorno);
						Conexao.ps.setString(10, tce2);

						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}
					// Writes the statement's toString to standard output before execution. What it
					// shows depends on the JDBC driver.
					System.out.println(Conexao.ps);
					Conexao.ps.executeBatch();
					Conexao.con.commit();
					leitor.close();
					arquivoLido.close();
					// This runs only after a successful commit, so later users of the shared
					// connection return to autocommit.
					Conexao.con.setAutoCommit(true);

				} catch (Exception e) {
					e.printStackTrace();
					// The returned throwable is rethrown, so a failed file propagates out of this
					// method.
					throw Conexao.desfazer(e, leitor);
				}

			}
		}

}
