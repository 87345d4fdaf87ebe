/*
 * Imports one month's budget revenue file into receitaorcamentaria. Each line of a fixed-width
 * text file is cut into fields at character positions that depend on the year, and becomes one row
 * tagged with the logged-in user's id, the month and the year. All rows are queued in a single
 * JDBC batch on the shared static Conexao.con and Conexao.ps, sent once and committed once, with
 * auto-commit switched off before and back on after. There are five layouts: 2012 has no
 * source-type field, 2013 adds a 2-character one, and 2014 widens the revenue code to 11
 * characters. Years 2015 to 2022 use a 6-character source type, and any other year uses an
 * 8-character one.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ReceitaOrcamentaria {

	/**
	 * These fields only carry one slice of the current line to its bind call; each line overwrites
	 * them, so after a call they hold the last line's values.
	 */
	private String tce1;
	private String codigoDaReceitaOrcamentariaDaUnidadeGestora;
	private String tipoDoRegistro;
	private String valorMensalLancado;
	private String numeroDaUnidadeGestora;
	private String tipoDaFonteDeRecursos;
	private String tce2;
	/**
	 * Kept on the instance rather than as a local because the catch block cannot see locals
	 * declared inside the try, and it passes the reader to Conexao.desfazer.
	 */
	private BufferedReader leitor;

	/**
	 * Does nothing when path + nomeArquivo does not exist. path is joined as given, so it must
	 * end with its own separator. Any exception, such as a line too short for the year's layout or
	 * a non-numeric field, is printed, undoes the rows of the file and is thrown to the caller.
	 */
	public void getReceitaOrcamentaria(String mesArquivo,String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;

			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);

				this.leitor = new BufferedReader(arquivoLido);

				// With auto-commit off, no row is committed before the whole file has been read
				// and sent as a batch.
				Conexao.con.setAutoCommit(false);

				// Years are matched as exact strings; the year is also parsed with
				// Integer.parseInt on every row, so a non-numeric year fails on the first line,
				// while an empty file binds nothing and commits an empty batch.
				if (anoArquivo.equals("2012")) {
					// On a duplicate key only valor_mensal is overwritten; usuario, tce1, tce2 and
					// the other columns keep the values of the row already stored.
					String sql = "INSERT INTO receitaorcamentaria (usuario,tce1,mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,tce2)"
							+ " VALUES (?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					// The 2012 layout ends at column 44, so any line shorter than 44 characters, a
					// blank line included, throws StringIndexOutOfBoundsException; characters
					// after column 44 are ignored.
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6 Caracteres
						this.codigoDaReceitaOrcamentariaDaUnidadeGestora = linha
								.substring(6, 15).trim();// 9 Caracteres
						this.tipoDoRegistro = linha.substring(15, 16).trim();// 1
																				// Caracter
						this.valorMensalLancado = linha.substring(16, 32)
								.trim();// 16 Caracteres
						this.numeroDaUnidadeGestora = linha.substring(32, 38)
								.trim();// 6 Caracteres
						this.tce2 = linha.substring(38, 44).trim();// 6
																	// Caracteres
				
						Conexao.ps.setInt(1, telaLogin.ID);
						// Parameter 1, set just above, is the user id read from the static
						// telaLogin.ID at bind time; the month in parameter 3 is bound exactly as
						// passed.
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps
								.setString(5,
										this.codigoDaReceitaOrcamentariaDaUnidadeGestora);
						// The one-character type must be a digit: a space trims to an empty
						// string, and parseInt then throws NumberFormatException.
						Conexao.ps.setInt(6,
								Integer.parseInt(this.tipoDoRegistro));
						// Only the decimal comma is converted: 0001234,56 becomes 0001234.56 and
						// parses to 1234.56, but 1.234,56 becomes 1.234.56 and throws
						// NumberFormatException.
						Conexao.ps
								.setDouble(
										7,
										Double.parseDouble(this.valorMensalLancado
												.replace(",", ".")));
						Conexao.ps.setString(8, this.numeroDaUnidadeGestora);
						Conexao.ps.setString(9, this.tce2);

						// addBatch only queues the row; nothing reaches the database until
						// executeBatch runs after the loop.
						Conexao.ps.addBatch();

					}
					// One executeBatch sends every queued row, and commit makes them visible
					// together.
					Conexao.ps.executeBatch();
					Conexao.con.commit();

				} else if (anoArquivo.equals("2013")) {
					// From 2013 the row also carries cod_tipo_fonte_rec, and a duplicate key
					// updates it along with valor_mensal.
					String sql = "INSERT INTO receitaorcamentaria (usuario,tce1,mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6 Caracteres
						this.codigoDaReceitaOrcamentariaDaUnidadeGestora = linha
								.substring(6, 15).trim();// 9 Caracteres
						this.tipoDoRegistro = linha.substring(15, 16).trim();// 1
																				// Caracter
						this.valorMensalLancado = linha.substring(16, 32)
								.trim();// 16 Caracteres
						this.numeroDaUnidadeGestora = linha.substring(32, 38)
								.trim();// 6 Caracteres
						// The 2-character source type sits at columns 38 to 40, pushing tce2 to 40
						// to 46, so 2013 lines need at least 46 characters.
						this.tipoDaFonteDeRecursos = linha.substring(38, 40)
								.trim();// 2 Caracteres
						this.tce2 = linha.substring(40, 46).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps
								.setString(5,
										this.codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setInt(6,
								Integer.parseInt(this.tipoDoRegistro));
						Conexao.ps
								.setDouble(
										7,
										Double.parseDouble(this.valorMensalLancado
												.replace(",", ".")));
						Conexao.ps.setString(8, this.numeroDaUnidadeGestora);
						// The source type takes parameter 9, which moves tce2 to parameter 10
						// compared with 2012.
						Conexao.ps.setString(9, this.tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, this.tce2);

						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
					Conexao.con.commit();

				} else if (anoArquivo.equals("2014")) {
					String sql = "INSERT INTO receitaorcamentaria (usuario,tce1,mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6 Caracteres
						// The revenue code widens to 11 characters (6 to 17), shifting every later
						// field by two columns; 2014 lines need at least 48 characters.
						this.codigoDaReceitaOrcamentariaDaUnidadeGestora = linha
								.substring(6, 17).trim();// 11 Caracteres
						this.tipoDoRegistro = linha.substring(17, 18).trim();// 1
																				// Caracter
						this.valorMensalLancado = linha.substring(18, 34)
								.trim();// 16 Caracteres
						this.numeroDaUnidadeGestora = linha.substring(34, 40)
								.trim();// 6 Caracteres
						this.tipoDaFonteDeRecursos = linha.substring(40, 42)
								.trim();// 2 Caracteres
						this.tce2 = linha.substring(42, 48).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps
								.setString(5,
										this.codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setInt(6,
								Integer.parseInt(this.tipoDoRegistro));
						Conexao.ps
								.setDouble(
										7,
										Double.parseDouble(this.valorMensalLancado
												.replace(",", ".")));
						Conexao.ps.setString(8, this.numeroDaUnidadeGestora);
						Conexao.ps.setString(9, this.tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, this.tce2);

						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
					Conexao.con.commit();
				} else if (!anoArquivo.equals("2015")&&!anoArquivo.equals("2016")&&!anoArquivo.equals("2017")&&!anoArquivo.equals("2018")&&!anoArquivo.equals("2019")&&!anoArquivo.equals("2020")&&!anoArquivo.equals("2021")&&!anoArquivo.equals("2022")) {
					String sql = "INSERT INTO receitaorcamentaria (usuario,tce1,mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6 Caracteres
						this.codigoDaReceitaOrcamentariaDaUnidadeGestora = linha
								.substring(6, 17).trim();// 11 Caracteres
						this.tipoDoRegistro = linha.substring(17, 18).trim();// 1
																				// Caracter
						this.valorMensalLancado = linha.substring(18, 34)
								.trim();// 16 Caracteres
						this.numeroDaUnidadeGestora = linha.substring(34, 40)
								.trim();// 6 Caracteres
						// Here the source type is 8 characters (40 to 48), so tce2 sits at 48 to
						// 54 and lines need at least 54 characters.
						this.tipoDaFonteDeRecursos = linha.substring(40, 48)
								.trim();// 8 Caracteres
						this.tce2 = linha.substring(48, 54).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps
								.setString(5,
										this.codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setInt(6,
								Integer.parseInt(this.tipoDoRegistro));
						Conexao.ps
								.setDouble(
										7,
										Double.parseDouble(this.valorMensalLancado
												.replace(",", ".")));
						Conexao.ps.setString(8, this.numeroDaUnidadeGestora);
						Conexao.ps.setString(9, this.tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, this.tce2);
						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
					Conexao.con.commit();
				} else {
					// Years 2015 to 2022 share this layout, which differs from the previous branch
					// only in its 6-character source type.
					String sql = "INSERT INTO receitaorcamentaria (usuario,tce1,mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6 Caracteres
						this.codigoDaReceitaOrcamentariaDaUnidadeGestora = linha
								.substring(6, 17).trim();// 11 Caracteres
						this.tipoDoRegistro = linha.substring(17, 18).trim();// 1
																				// Caracter
						this.valorMensalLancado = linha.substring(18, 34)
								.trim();// 16 Caracteres
						this.numeroDaUnidadeGestora = linha.substring(34, 40)
								.trim();// 6 Caracteres
						// Six characters at 40 to 46 put tce2 at 46 to 52, so lines need at least
						// 52 characters.
						this.tipoDaFonteDeRecursos = linha.substring(40, 46)
								.trim();// 6 Caracteres
						this.tce2 = linha.substring(46, 52).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps
								.setString(5,
										this.codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setInt(6,
								Integer.parseInt(this.tipoDoRegistro));
						Conexao.ps
								.setDouble(
										7,
										Double.parseDouble(this.valorMensalLancado
												.replace(",", ".")));
						Conexao.ps.setString(8, this.numeroDaUnidadeGestora);
						Conexao.ps.setString(9, this.tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, this.tce2);
						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
					Conexao.con.commit();
				}

				// Closing the BufferedReader also closes the FileReader it wraps, so the second
				// close has no further effect.
				this.leitor.close();
				arquivoLido.close();
				// Reached only when every line was parsed and the commit succeeded; an exception
				// skips the closes and this reset.
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				// The method declares no throws clause, so whatever Conexao.desfazer returns must
				// be an unchecked exception, and callers are not forced to catch it.
				throw Conexao.desfazer(e, leitor);

			}
		}

	}

}
