/*
 * Loads a fixed-width text file of liquidations into the liquidacao table in a single transaction.
 * getLiquidacao picks a column layout and an INSERT ... ON DUPLICATE KEY UPDATE statement from the
 * year string. It then cuts each line at fixed character offsets into the instance fields and
 * binds them, together with telaLogin.ID, to the shared Conexao.ps, queuing one batch entry per
 * line. Autocommit on the shared Conexao.con is off while the file is read, and the whole batch is
 * executed and committed once at the end. Any exception passes the reader and statement to
 * Conexao.desfazer and throws whatever it returns.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class Liquidacao {
	//Variaveis
	private String tce1;
	/**
	 * Each field holds one trimmed slice of the line being parsed. Every loop pass overwrites
	 * them, so after the loop they carry only the last line's values.
	 */
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String numeroEmpenho;
	private String numeroLiquidacao;
	private String dataDaLiquidacao;
	private String valorDaLiquidacao;
	private String tipoDeDocumento;
	private String numeroDaChave;
	private String numeroDoDocumento;
	private String serieDoDocumento;
	private String ufDoDocumento;
	private String historicoDaLiquidacao;
	private String tipoDaFonteDeRecurso;
	private String tce2; //Final
	private BufferedReader leitor;
	/**
	 * Evaluated once, when the class is first initialized. If Main.autor is shorter than 20
	 * characters, charAt(19) throws and class initialization fails.
	 */
	public static char charU = Main.autor.charAt(19);


	/**
	 * Does nothing when path + nomeArquivo does not exist. A failure on any line (short line,
	 * blank numeric field, malformed date) jumps to the catch before executeBatch, so no row of
	 * that file is sent.
	 */
	public void getLiquidacao(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
		// The two strings are joined directly, so path must already end with a separator, as in
		// "dados/" + "LIQ.TXT".
		File arquivo = new File(path + nomeArquivo);

		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);

				//O autocommit inicialmente se encontra encontra ativado. Para não realizar um commit por linha precisamos desativar:
				Conexao.con.setAutoCommit(false);

				// The layout is chosen by exact string match on the year, so a value such as "
				// 2012" falls through to the final else branch. A null anoArquivo throws
				// NullPointerException here, inside the try.
				if(anoArquivo.equals("2012")){
					// The 2012 layout has 14 parameters and no funding-source column. On a key
					// clash, only the listed columns are replaced, so usuario, tce1 and tce2 keep
					// their stored values.
					String sql = "INSERT INTO liquidacao (" +
							"usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,serie_doc,uf_doc,hist_liq,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"ano_emp=values(ano_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_liq=values(n_liq)," +
							"data_liq=values(data_liq)," +
							"valor_liq=values(valor_liq)," +
							"tipo_doc=values(tipo_doc)," +
							"n_doc=values(n_doc)," +
							"serie_doc=values(serie_doc)," +
							"uf_doc=values(uf_doc)," +
							"hist_liq=values(hist_liq);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Every 2012 line must be at least 602 characters long, or substring throws
					// StringIndexOutOfBoundsException and the whole file is abandoned.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroLiquidacao = linha.substring(27, 34).trim();
						// Characters 34–42 hold the date as DDMMYYYY and are reordered into the
						// YYYY-MM-DD form that Date.valueOf needs. For example, "15032012" becomes
						// "2012-03-15".
						dataDaLiquidacao = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorDaLiquidacao = linha.substring(42, 58).trim();
						tipoDeDocumento = linha.substring(58, 59).trim();
						numeroDoDocumento = linha.substring(59, 79).trim();
						serieDoDocumento = linha.substring(79, 84).trim();
						ufDoDocumento = linha.substring(84, 86).trim();
						// The history is a 510-character block (86–596), trimmed of its padding.
						historicoDaLiquidacao = linha.substring(86, 596).trim();
						tce2 = linha.substring(596, 602).trim();

						// Every row is stamped with the logged-in user's ID as the usuario column.
						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroLiquidacao);
						// Date.valueOf throws IllegalArgumentException when the reordered text is
						// not yyyy-[m]m-[d]d, for example when the date field is blank and the
						// result is "--".
						Conexao.ps.setDate(7, Date.valueOf(dataDaLiquidacao));
						// The amount uses a decimal comma, which is swapped for a dot before
						// parsing. For example, "1234,56" becomes 1234.56.
						Conexao.ps.setDouble(8, Double.parseDouble(valorDaLiquidacao.replace(",",".")));
						// The document type is a single character parsed as an int, so a blank or
						// non-digit character throws NumberFormatException.
						Conexao.ps.setInt(9, Integer.parseInt(tipoDeDocumento));
						Conexao.ps.setString(10,numeroDoDocumento);
						Conexao.ps.setString(11,serieDoDocumento);
						Conexao.ps.setString(12,ufDoDocumento);
						Conexao.ps.setString(13,historicoDaLiquidacao);
						Conexao.ps.setString(14,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

				}else if(anoArquivo.equals("2013") || anoArquivo.equals("2014")){
					// The 2013 and 2014 layouts add cod_tipo_fonte_rec, which brings the statement
					// to 15 parameters. The update clause also refreshes that column.
					String sql = "INSERT INTO liquidacao (" +
							"usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,serie_doc,uf_doc,hist_liq,cod_tipo_fonte_rec,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"ano_emp=values(ano_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_liq=values(n_liq)," +
							"data_liq=values(data_liq)," +
							"valor_liq=values(valor_liq)," +
							"tipo_doc=values(tipo_doc)," +
							"n_doc=values(n_doc)," +
							"serie_doc=values(serie_doc)," +
							"uf_doc=values(uf_doc)," +
							"hist_liq=values(hist_liq)," +
							"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Lines must be at least 604 characters long for this layout.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroLiquidacao = linha.substring(27, 34).trim();
						dataDaLiquidacao = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorDaLiquidacao = linha.substring(42, 58).trim();
						tipoDeDocumento = linha.substring(58, 59).trim();
						numeroDoDocumento = linha.substring(59, 79).trim();
						serieDoDocumento = linha.substring(79, 84).trim();
						ufDoDocumento = linha.substring(84, 86).trim();
						historicoDaLiquidacao = linha.substring(86, 596).trim();
						// In this layout the funding source is only 2 characters wide (596–598),
						// which moves tce2 to 598–604.
						tipoDaFonteDeRecurso = linha.substring(596, 598).trim();
						tce2 = linha.substring(598, 604).trim();

						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroLiquidacao);
						Conexao.ps.setDate(7, Date.valueOf(dataDaLiquidacao));
						Conexao.ps.setDouble(8, Double.parseDouble(valorDaLiquidacao.replace(",",".")));
						Conexao.ps.setInt(9, Integer.parseInt(tipoDeDocumento));
						Conexao.ps.setString(10,numeroDoDocumento);
						Conexao.ps.setString(11,serieDoDocumento);
						Conexao.ps.setString(12,ufDoDocumento);
						Conexao.ps.setString(13,historicoDaLiquidacao);
						Conexao.ps.setString(14,tipoDaFonteDeRecurso);
						Conexao.ps.setString(15,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

				}else if(anoArquivo.equals("2015") || anoArquivo.equals("2016")){
					// The SQL is the same as for 2013/2014. Only the parsing differs, because the
					// funding source here is 6 characters wide.
					String sql = "INSERT INTO liquidacao (" +
							"usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,serie_doc,uf_doc,hist_liq,cod_tipo_fonte_rec,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"ano_emp=values(ano_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_liq=values(n_liq)," +
							"data_liq=values(data_liq)," +
							"valor_liq=values(valor_liq)," +
							"tipo_doc=values(tipo_doc)," +
							"n_doc=values(n_doc)," +
							"serie_doc=values(serie_doc)," +
							"uf_doc=values(uf_doc)," +
							"hist_liq=values(hist_liq)," +
							"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Lines must be at least 608 characters long, because the funding source ends
					// at 602 and tce2 at 608.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroLiquidacao = linha.substring(27, 34).trim();
						dataDaLiquidacao = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorDaLiquidacao = linha.substring(42, 58).trim();
						tipoDeDocumento = linha.substring(58, 59).trim();
						numeroDoDocumento = linha.substring(59, 79).trim();
						serieDoDocumento = linha.substring(79, 84).trim();
						ufDoDocumento = linha.substring(84, 86).trim();
						historicoDaLiquidacao = linha.substring(86, 596).trim();
						tipoDaFonteDeRecurso = linha.substring(596, 602).trim();
						tce2 = linha.substring(602, 608).trim();


						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroLiquidacao);
						Conexao.ps.setDate(7, Date.valueOf(dataDaLiquidacao));
						Conexao.ps.setDouble(8, Double.parseDouble(valorDaLiquidacao.replace(",",".")));
						Conexao.ps.setInt(9, Integer.parseInt(tipoDeDocumento));
						Conexao.ps.setString(10,numeroDoDocumento);
						Conexao.ps.setString(11,serieDoDocumento);
						Conexao.ps.setString(12,ufDoDocumento);
						Conexao.ps.setString(13,historicoDaLiquidacao);
						Conexao.ps.setString(14,tipoDaFonteDeRecurso);
						Conexao.ps.setString(15,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

				}else if(anoArquivo.equals("2017") || anoArquivo.equals("2018") || anoArquivo.equals("2019") || anoArquivo.equals("2020") || anoArquivo.equals("2021") || anoArquivo.equals("2022")){
					// From 2017 to 2022 the series and state columns are dropped. n_doc then
					// receives a 44-character key instead of the document number, leaving 13
					// parameters.
					String sql = "INSERT INTO liquidacao (" +
							"usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,hist_liq,cod_tipo_fonte_rec,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"ano_emp=values(ano_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_liq=values(n_liq)," +
							"data_liq=values(data_liq)," +
							"valor_liq=values(valor_liq)," +
							"tipo_doc=values(tipo_doc)," +
							"n_doc=values(n_doc)," +
							"hist_liq=values(hist_liq)," +
							"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Lines must be at least 625 characters long for this layout.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroLiquidacao = linha.substring(27, 34).trim();
						dataDaLiquidacao = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorDaLiquidacao = linha.substring(42, 58).trim();
						tipoDeDocumento = linha.substring(58, 59).trim();
						// The 44-character key (59–103) takes the place of the document number,
						// series and state, which shifts the history to 103–613.
						numeroDaChave = linha.substring(59, 103).trim();
						historicoDaLiquidacao = linha.substring(103, 613).trim();
						tipoDaFonteDeRecurso = linha.substring(613, 619).trim();
						tce2 = linha.substring(619, 625).trim();

						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroLiquidacao);
						Conexao.ps.setDate(7, Date.valueOf(dataDaLiquidacao));
						Conexao.ps.setDouble(8, Double.parseDouble(valorDaLiquidacao.replace(",",".")));
						Conexao.ps.setInt(9, Integer.parseInt(tipoDeDocumento));
						// The key read above goes into parameter 10, the n_doc column. The series
						// and state columns are not written for these years.
						Conexao.ps.setString(10,numeroDaChave);
						Conexao.ps.setString(11,historicoDaLiquidacao);
						Conexao.ps.setString(12,tipoDaFonteDeRecurso);
						Conexao.ps.setString(13,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

				}else{
					// Every year not matched above lands here, including years before 2012 and
					// after 2022. The SQL matches the 2017–2022 branch.
					String sql = "INSERT INTO liquidacao (" +
							"usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,hist_liq,cod_tipo_fonte_rec,tce2" +
							") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"ano_emp=values(ano_emp)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"n_emp=values(n_emp)," +
							"n_liq=values(n_liq)," +
							"data_liq=values(data_liq)," +
							"valor_liq=values(valor_liq)," +
							"tipo_doc=values(tipo_doc)," +
							"n_doc=values(n_doc)," +
							"hist_liq=values(hist_liq)," +
							"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					// Lines must be at least 627 characters long, because the funding source here
					// is 8 characters wide (613–621) and tce2 ends at 627.
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroLiquidacao = linha.substring(27, 34).trim();
						dataDaLiquidacao = linha.substring(38, 42).trim()+"-"+linha.substring(36, 38).trim()+"-"+linha.substring(34, 36).trim();
						valorDaLiquidacao = linha.substring(42, 58).trim();
						tipoDeDocumento = linha.substring(58, 59).trim();
						numeroDaChave = linha.substring(59, 103).trim();
						historicoDaLiquidacao = linha.substring(103, 613).trim();
						tipoDaFonteDeRecurso = linha.substring(613, 621).trim();
						tce2 = linha.substring(621, 627).trim();

						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setInt(3,Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5,numeroEmpenho);
						Conexao.ps.setString(6,numeroLiquidacao);
						Conexao.ps.setDate(7, Date.valueOf(dataDaLiquidacao));
						Conexao.ps.setDouble(8, Double.parseDouble(valorDaLiquidacao.replace(",",".")));
						Conexao.ps.setInt(9, Integer.parseInt(tipoDeDocumento));
						Conexao.ps.setString(10,numeroDaChave);
						Conexao.ps.setString(11,historicoDaLiquidacao);
						Conexao.ps.setString(12,tipoDaFonteDeRecurso);
						Conexao.ps.setString(13,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

				}

				// All queued rows are sent together and made durable by the single commit. A file
				// with no lines leaves an empty batch, which inserts nothing.
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();
				Conexao.ps.close();
				// This line is reached only on success, and it puts the shared connection back
				// into autocommit for later callers.
				Conexao.con.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				// Because getLiquidacao declares no checked exceptions, whatever desfazer returns
				// must be an unchecked exception or Error, and it propagates to the caller.
				throw Conexao.desfazer(e, leitor, Conexao.ps);
			}

		}

	}

}
