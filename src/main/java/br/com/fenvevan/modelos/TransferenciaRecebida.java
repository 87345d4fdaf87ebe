/*
 * Imports a fixed-width text file of received transfers into the transfrecebida table for the
 * month and year the caller gives. Each line is cut by character position into fields, and the
 * widths of the last two fields depend on the file's year group. Every line becomes one batched
 * upsert tagged with telaLogin.ID as the user. The code uses the shared Conexao.con and the static
 * Conexao.ps, so a login must have set telaLogin.ID and a connection must be open before the call.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TransferenciaRecebida {
	private String tce1;
	private String numeroDaUnidadeGestoraBeneficiada;
	private String numeroDaUnidadeGestoraTransferidora;
	private String tipoTransferencia;
	private String valorMensalRecebido;
	private String tipoDaFonteDeRecursos;
	private String tce2;
	/**
	 * Kept as a field rather than a local so the catch block can pass it to Conexao.desfazer; if
	 * opening the file fails, it still holds null, or the reader from an earlier call on this
	 * object.
	 */
	private BufferedReader leitor;
	/**
	 * Evaluated when the class is initialized, so Main.autor must be non-null and at least six
	 * characters long or class loading fails.
	 */
	public static char charU = Main.autor.toLowerCase().charAt(5);

	public void getTransferenciaRecebida(String mesArquivo, String anoArquivo,
										 String path, String nomeArquivo) {
			File arquivo = new File(path + nomeArquivo);
			// A missing file is skipped without a message: nothing is read, written or thrown.
			if (arquivo.exists()) {
				String linha = null;
				try {
					FileReader arquivoLido = new FileReader(path + nomeArquivo);
					leitor = new BufferedReader(arquivoLido);
					// With auto-commit off, all rows of the file go into one transaction, which is
					// committed only after the whole batch has run.
					Conexao.con.setAutoCommit(false);
					// For 2012 to 2014 the source code is two characters (35-37) and the trailing
					// code sits at 37-43, so every line needs at least 43 characters or substring
					// throws.
					if (anoArquivo.equals("2012") || anoArquivo.equals("2013") || anoArquivo.equals("2014")) {
						// This is a MySQL upsert: a row that hits an existing unique key only
						// refreshes valor_mensal and cod_tipo_fonte_rec, so importing the same
						// file again does not duplicate rows.
						String sql = "INSERT INTO transfrecebida (usuario,tce1,mes,ano,ug_benef,ug_transf,tipo,valor_mensal,cod_tipo_fonte_rec,tce2)" +
								" VALUES (?,?,?,?,?,?,?,?,?,?)" +
								"ON DUPLICATE KEY " +
								"UPDATE valor_mensal=values(valor_mensal)," +
								"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
						Conexao.ps = Conexao.con.prepareStatement(sql);
						while ((linha = leitor.readLine()) != null) {
							tce1 = linha.substring(0, 6).trim();
							numeroDaUnidadeGestoraBeneficiada = linha.substring(6, 12).trim();
							numeroDaUnidadeGestoraTransferidora = linha.substring(12, 18).trim();
							tipoTransferencia = linha.substring(18, 19).trim();
							valorMensalRecebido = linha.substring(19, 35).trim();
							tipoDaFonteDeRecursos = linha.substring(35, 37).trim();
							tce2 = linha.substring(37, 43).trim();
							Conexao.ps.setInt(1, telaLogin.ID);
							Conexao.ps.setString(2, tce1);
							Conexao.ps.setString(3, mesArquivo);
							Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
							Conexao.ps.setString(5, numeroDaUnidadeGestoraBeneficiada);
							Conexao.ps.setString(6, numeroDaUnidadeGestoraTransferidora);
							Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
							// The amount uses a decimal comma: "1234,56" becomes "1234.56" and is
							// bound as 1234.56, while a blank amount or "1.234,56" throws
							// NumberFormatException before the commit.
							Conexao.ps.setDouble(8, Double.parseDouble(valorMensalRecebido.replace(",", ".")));
							Conexao.ps.setString(9, tipoDaFonteDeRecursos);
							Conexao.ps.setString(10, tce2);
							Conexao.ps.addBatch();
						}
					} else if ( anoArquivo.equals("2017") || anoArquivo.equals("2016")
							|| anoArquivo.equals("2017") || anoArquivo.equals("2018")
							|| anoArquivo.equals("2019") || anoArquivo.equals("2020")
							|| anoArquivo.equals("2021") || anoArquivo.equals("2022")
					) {
						String sql = "INSERT INTO transfrecebida (usuario,tce1,mes,ano,ug_benef,ug_transf,tipo,valor_mensal,cod_tipo_fonte_rec,tce2)" +
								" VALUES (?,?,?,?,?,?,?,?,?,?)" +
								"ON DUPLICATE KEY " +
								"UPDATE valor_mensal=values(valor_mensal)," +
								"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
						Conexao.ps = Conexao.con.prepareStatement(sql);
						while ((linha = leitor.readLine()) != null) {
							tce1 = linha.substring(0, 6).trim();
							numeroDaUnidadeGestoraBeneficiada = linha.substring(6, 12).trim();
							numeroDaUnidadeGestoraTransferidora = linha.substring(12, 18).trim();
							tipoTransferencia = linha.substring(18, 19).trim();
							valorMensalRecebido = linha.substring(19, 35).trim();
							// For 2016 to 2022 the source code widens to six characters (35-41)
							// and the trailing code moves to 41-47, so lines need 47 characters.
							tipoDaFonteDeRecursos = linha.substring(35, 41).trim();
							tce2 = linha.substring(41, 47).trim();
							Conexao.ps.setInt(1, telaLogin.ID);
							Conexao.ps.setString(2, tce1);
							Conexao.ps.setString(3, mesArquivo);
							Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
							Conexao.ps.setString(5, numeroDaUnidadeGestoraBeneficiada);
							Conexao.ps.setString(6, numeroDaUnidadeGestoraTransferidora);
							Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
							Conexao.ps.setDouble(8, Double.parseDouble(valorMensalRecebido.replace(",", ".")));
							Conexao.ps.setString(9, tipoDaFonteDeRecursos);
							Conexao.ps.setString(10, tce2);
							Conexao.ps.addBatch();
						}
					} else {
						String sql = "INSERT INTO transfrecebida (usuario,tce1,mes,ano,ug_benef,ug_transf,tipo,valor_mensal,cod_tipo_fonte_rec,tce2)" +
								" VALUES (?,?,?,?,?,?,?,?,?,?)" +
								"ON DUPLICATE KEY " +
								"UPDATE valor_mensal=values(valor_mensal)," +
								"cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
						Conexao.ps = Conexao.con.prepareStatement(sql);
						while ((linha = leitor.readLine()) != null) {
							tce1 = linha.substring(0, 6).trim();
							numeroDaUnidadeGestoraBeneficiada = linha.substring(6, 12).trim();
							numeroDaUnidadeGestoraTransferidora = linha.substring(12, 18).trim();
							tipoTransferencia = linha.substring(18, 19).trim();
							valorMensalRecebido = linha.substring(19, 35).trim();
							// Any other year, such as 2015 or one after 2022, uses an
							// eight-character source code (35-43) and the trailing code at 43-49.
							// A non-numeric year also lands here and then fails at
							// Integer.parseInt on the first line.
							tipoDaFonteDeRecursos = linha.substring(35, 43).trim();
							tce2 = linha.substring(43, 49).trim();
							Conexao.ps.setInt(1, telaLogin.ID);
							Conexao.ps.setString(2, tce1);
							Conexao.ps.setString(3, mesArquivo);
							Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
							Conexao.ps.setString(5, numeroDaUnidadeGestoraBeneficiada);
							Conexao.ps.setString(6, numeroDaUnidadeGestoraTransferidora);
							Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
							Conexao.ps.setDouble(8, Double.parseDouble(valorMensalRecebido.replace(",", ".")));
							Conexao.ps.setString(9, tipoDaFonteDeRecursos);
							Conexao.ps.setString(10, tce2);
							Conexao.ps.addBatch();
						}
					}
					Conexao.ps.executeBatch();
					Conexao.con.commit();
					leitor.close();
					arquivoLido.close();
					Conexao.con.setAutoCommit(true);
				} catch (Exception e) {
					e.printStackTrace();
					// The stack trace is printed and whatever Conexao.desfazer returns for the
					// exception and reader is rethrown, so neither the commit nor the restore of
					// auto-commit is reached.
					throw Conexao.desfazer(e, leitor);
				}
			}
		}
	}
