/*
 * Imports a fixed-width file that links codes and their names to source-of-resource codes, one row
 * of relacionamentofonterecurso per line, tagged with the logged-in user's id and the year. Three
 * column layouts are chosen by year. All rows are batched on the shared Conexao.ps, and a single
 * commit after the branches covers whichever layout ran. A duplicate key overwrites codigo,
 * denominacao and codigo_fonte_recurso.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class RelacionamentoFonteRecurso {

	/**
	 * Scratch fields overwritten on every line, holding only the slices being bound.
	 */
	private String tce1;
	private String codigo;
	private String denominacao;
	private String codigoFonteRecurso;
	private String tce2;
	private BufferedReader leitor;

	public void getRelacionamentoFonteRecurso(String mesArquivo,
			String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);

		// A missing file returns silently, without touching auto-commit or the database.
		if (arquivo.exists()) {

			String linha = null;

			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);

				this.leitor = new BufferedReader(arquivoLido);

				// Auto-commit stays off until the single commit after whichever branch ran.
				Conexao.con.setAutoCommit(false);

				// Years 2012 to 2014 use a 2-character codigo at 6 to 8, so the 80-character
				// denominacao runs from 8 to 88 and a line needs at least 96 characters.
				if (anoArquivo.equals("2012") || anoArquivo.equals("2013")
						|| anoArquivo.equals("2014")) {
					String sql = "INSERT INTO relacionamentofonterecurso (usuario,tce1,ano,codigo,denominacao,codigo_fonte_recurso,tce2)"
							+ " VALUES (?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE codigo=values(codigo),denominacao=values(denominacao),codigo_fonte_recurso=values(codigo_fonte_recurso);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6
																	// Caracteres
						this.codigo = linha.substring(6, 8).trim();// 2
																	// Caracteres
						this.denominacao = linha.substring(8, 88).trim();// 80
																			// Caracteres
						this.codigoFonteRecurso = linha.substring(88, 90).trim();// 2
																					// Caracteres
						this.tce2 = linha.substring(90, 96).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						// The year is parsed on every line, so a non-numeric year only fails once
						// a line is read; an empty file commits an empty batch without failing.
						Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(4, this.codigo);
						Conexao.ps.setString(5, this.denominacao);
						Conexao.ps.setString(6, this.codigoFonteRecurso);
						Conexao.ps.setString(7, this.tce2);
						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
				} else if (anoArquivo.equals("2015")||anoArquivo.equals("2016")||anoArquivo.equals("2017")){
					
					// Years 2015 to 2017 widen codigo to 6 characters (6 to 12), moving every
					// later field by four columns; lines need at least 100 characters.
					String sql = "INSERT INTO relacionamentofonterecurso (usuario,tce1,ano,codigo,denominacao,codigo_fonte_recurso,tce2)"
							+ " VALUES (?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE codigo=values(codigo),denominacao=values(denominacao),codigo_fonte_recurso=values(codigo_fonte_recurso);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {
						this.tce1 = linha.substring(0, 6).trim();// 6
						// Caracteres
						this.codigo = linha.substring(6, 12).trim();// 6
						// Caracteres
						this.denominacao = linha.substring(12, 92).trim();// 80
						// Caracteres
						this.codigoFonteRecurso = linha.substring(92, 94).trim();// 2
						// Caracteres
						this.tce2 = linha.substring(94, 100).trim();// 6
						// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(4, this.codigo);
						Conexao.ps.setString(5, this.denominacao);
						Conexao.ps.setString(6, this.codigoFonteRecurso);
						Conexao.ps.setString(7, this.tce2);
						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
					
				} else {
					// Any other year, before 2012 or after 2017, uses a 3-character source code at
					// 92 to 95, so tce2 ends at column 101.
					String sql = "INSERT INTO relacionamentofonterecurso (usuario,tce1,ano,codigo,denominacao,codigo_fonte_recurso,tce2)"
							+ " VALUES (?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE codigo=values(codigo),denominacao=values(denominacao),codigo_fonte_recurso=values(codigo_fonte_recurso);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while ((linha = leitor.readLine()) != null) {

						this.tce1 = linha.substring(0, 6).trim();// 6
																	// Caracteres
						this.codigo = linha.substring(6, 12).trim();// 6
																	// Caracteres
						this.denominacao = linha.substring(12, 92).trim();// 80
																			// Caracteres
						this.codigoFonteRecurso = linha.substring(92, 95).trim();// 3
																					// Caracteres
						this.tce2 = linha.substring(95, 101).trim();// 6
																	// Caracteres
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, this.tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(4, this.codigo);
						Conexao.ps.setString(5, this.denominacao);
						Conexao.ps.setString(6, this.codigoFonteRecurso);
						Conexao.ps.setString(7, this.tce2);
						Conexao.ps.addBatch();

					}
					Conexao.ps.executeBatch();
				}
				
				// This one commit covers all three layouts, since every branch only executes its
				// batch.
				Conexao.con.commit();
				this.leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse, substring or SQL failure is printed and rethrown through
				// Conexao.desfazer, skipping the closes and the auto-commit reset above it.
				throw Conexao.desfazer(e, leitor);
			}
		}

	}

}
