/*
 * Loads a fixed-width text file of granted transfers into transfconcedida, one upsert per line,
 * batched on the shared Conexao statement and committed in one transaction. The month and year
 * come from the caller, not from the file. The year string picks one of three layouts, which
 * differ only in the width of the fund-source field and so in where the last field starts. All
 * three use the same SQL.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TransferenciaConcedida {
	
	private String tce1;
	private String numeroDaUnidadeGestoraTransferidora;
	private String numeroDaUnidadeGestoraBeneficiada;
	private String tipoTransferencia;
	private String valorMensalConcedido;
	private String tipoDaFonteDeRecursos;
	private String tce2;
	
	/**
	 * Kept as a field so the catch block can pass it to Conexao.desfazer even when the failure
	 * happens mid-file.
	 */
	private BufferedReader leitor;
	
	//METODO PARA INSERIR NO MYSQL AS TRANSFERENCIAS CONCEDIDAS
			public void getTransferenciaConcedida(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
				
				// anoArquivo must be numeric because it is parsed again for every line, while
				// mesArquivo is stored exactly as given.
				File arquivo = new File(path+nomeArquivo);
				
				if(arquivo.exists()) {
					
					String linha = null;
					
					try {
						
						FileReader arquivoLido = new FileReader(path+nomeArquivo);
						leitor = new BufferedReader(arquivoLido);
						
						String sql;
						
						// With autocommit off, a failure on any line leaves nothing committed by
						// this method. Autocommit is switched back on only after a successful
						// commit.
						Conexao.con.setAutoCommit(false);
						
						
						// Layout for 2012 to 2014: the fund source is two characters wide, and
						// each line needs at least 43 characters.
						if(anoArquivo.equals("2012") || anoArquivo.equals("2013") || anoArquivo.equals("2014")){
							
							sql = "INSERT INTO transfconcedida (usuario,tce1,mes,ano,ug_transf,ug_benef,tipo,valor_mensal,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
									+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
							
							Conexao.ps = Conexao.con.prepareStatement(sql);
							
							while((linha=leitor.readLine())!=null) {
								
								// Positions 0 to 19 are the same in all layouts: a six-character
								// tce1, two six-character unit numbers and a one-digit type.
								tce1 = linha.substring(0, 6).trim();
								numeroDaUnidadeGestoraTransferidora = linha.substring(6, 12).trim();
								numeroDaUnidadeGestoraBeneficiada = linha.substring(12, 18).trim();
								tipoTransferencia = linha.substring(18, 19).trim();
								valorMensalConcedido = linha.substring(19, 35).trim();
								tipoDaFonteDeRecursos = linha.substring(35, 37).trim();
								tce2 = linha.substring(37, 43).trim();
								
								
								//PEGANDO VARIAVEIS E INSERINDO COMO PARAMETROS NO SQL
								Conexao.ps.setInt(1, telaLogin.ID);
								Conexao.ps.setString(2, tce1);
								Conexao.ps.setString(3, mesArquivo);
								Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
								Conexao.ps.setString(5, numeroDaUnidadeGestoraTransferidora);
								Conexao.ps.setString(6, numeroDaUnidadeGestoraBeneficiada);
								// The type character must be a digit; a blank one trims to an
								// empty string, fails parseInt and aborts the import.
								Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
								// Only the comma is turned into a point, so "1500,75" becomes
								// 1500.75, and the value field must carry no thousands separator.
								Conexao.ps.setDouble(8, Double.parseDouble(valorMensalConcedido.replace(",", ".")));
								Conexao.ps.setString(9, tipoDaFonteDeRecursos);
								Conexao.ps.setString(10, tce2);
								
								//ADICIONANDO NO LOTE
								Conexao.ps.addBatch();
							}
							
							
						}else if(anoArquivo.equals("2017") || anoArquivo.equals("2016") || anoArquivo.equals("2017") || anoArquivo.equals("2018") || 
								anoArquivo.equals("2019") || anoArquivo.equals("2020") || anoArquivo.equals("2021") || anoArquivo.equals("2022")) {
							
							// Layout for 2016 to 2022: the fund source widens to six characters,
							// and lines need at least 47 characters.
							sql = "INSERT INTO transfconcedida (usuario,tce1,mes,ano,ug_transf,ug_benef,tipo,valor_mensal,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
									+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
							
							Conexao.ps = Conexao.con.prepareStatement(sql);
							
							while((linha=leitor.readLine())!=null) {
								
								tce1 = linha.substring(0, 6).trim();
								numeroDaUnidadeGestoraTransferidora = linha.substring(6, 12).trim();
								numeroDaUnidadeGestoraBeneficiada = linha.substring(12, 18).trim();
								tipoTransferencia = linha.substring(18, 19).trim();
								valorMensalConcedido = linha.substring(19, 35).trim();
								tipoDaFonteDeRecursos = linha.substring(35, 41).trim();
								tce2 = linha.substring(41, 47).trim();
								
								
								//PEGANDO VARIAVEIS E INSERINDO COMO PARAMETROS NO SQL
								Conexao.ps.setInt(1, telaLogin.ID);
								Conexao.ps.setString(2, tce1);
								Conexao.ps.setString(3, mesArquivo);
								Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
								Conexao.ps.setString(5, numeroDaUnidadeGestoraTransferidora);
								Conexao.ps.setString(6, numeroDaUnidadeGestoraBeneficiada);
								Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
								Conexao.ps.setDouble(8, Double.parseDouble(valorMensalConcedido.replace(",", ".")));
								Conexao.ps.setString(9, tipoDaFonteDeRecursos);
								Conexao.ps.setString(10, tce2);
								
								//ADICIONANDO NO LOTE
								Conexao.ps.addBatch();
							}
							
							
						}else {
							
							// Any other year string, such as "2011" or "2023", uses an
							// eight-character fund source, with lines of at least 49 characters.
							sql = "INSERT INTO transfconcedida (usuario,tce1,mes,ano,ug_transf,ug_benef,tipo,valor_mensal,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
									+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
							
							Conexao.ps = Conexao.con.prepareStatement(sql);
							
							while((linha=leitor.readLine())!=null) {
								
								tce1 = linha.substring(0, 6).trim();
								numeroDaUnidadeGestoraTransferidora = linha.substring(6, 12).trim();
								numeroDaUnidadeGestoraBeneficiada = linha.substring(12, 18).trim();
								tipoTransferencia = linha.substring(18, 19).trim();
								valorMensalConcedido = linha.substring(19, 35).trim();
								tipoDaFonteDeRecursos = linha.substring(35, 43).trim();
								tce2 = linha.substring(43, 49).trim();
								
								
								//PEGANDO VARIAVEIS E INSERINDO COMO PARAMETROS NO SQL
								Conexao.ps.setInt(1, telaLogin.ID);
								Conexao.ps.setString(2, tce1);
								Conexao.ps.setString(3, mesArquivo);
								Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
								Conexao.ps.setString(5, numeroDaUnidadeGestoraTransferidora);
								Conexao.ps.setString(6, numeroDaUnidadeGestoraBeneficiada);
								Conexao.ps.setInt(7, Integer.parseInt(tipoTransferencia));
								Conexao.ps.setDouble(8, Double.parseDouble(valorMensalConcedido.replace(",", ".")));
								Conexao.ps.setString(9, tipoDaFonteDeRecursos);
								Conexao.ps.setString(10, tce2);
								
								//ADICIONANDO NO LOTE
								Conexao.ps.addBatch();
							}
						}
						
						//EXECUTA O SQL
						Conexao.ps.executeBatch();
						// An empty file leaves the batch empty, so executeBatch sends nothing and
						// this commit still runs.
						Conexao.con.commit();
						
						// The reader is closed only on this success path; on failure it is handed
						// to Conexao.desfazer along with the exception.
						leitor.close();
						arquivoLido.close();
						Conexao.con.setAutoCommit(true);
						
					} catch(Exception e) {
						e.printStackTrace();
						throw Conexao.desfazer(e, leitor);
					}
					
				}
				
			}

}
