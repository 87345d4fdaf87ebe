/*
 * Imports one month of records from a fixed-width file into the single table receitaextra, using
 * one of four line layouts chosen by the year string. Year 2012 has no funding-source field. For
 * 2013-2014 a two-character one is added at 49-50, and for 2015-2018 it is widened to eight
 * characters at 49-56. Any other year drops the ledger account code and shifts every field left.
 * Each branch prepares the shared Conexao.ps and batches one row per line, then the common tail
 * executes and commits once; on any exception nothing is committed here and the error goes to
 * Conexao.desfazer.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ReceitaExtra {
	
	private String tce1;
	private String codigoDaContaContabilCorrespondente;
	private String tipoDoRegistro;
	private String valorMensalLancado;
	private String numeroDaUnidadeGestora;
	private String tipoDaFonteDeRecursos;
	private String tce2;
	
	private BufferedReader leitor;
	
	/**
	 * This is evaluated once, at class initialization: it lowercases Main.autor and takes its
	 * character at index 14, so loading the class fails if that string is shorter than 15
	 * characters.
	 */
	public static char charU = Main.autor.toLowerCase().charAt(14); 
	
	
	/**
	 * mesArquivo is stored as text in mes, while anoArquivo both selects the layout and, parsed as
	 * an int, fills ano. A non-numeric year reaches the last branch and fails at the first line's
	 * parseInt; an empty file then commits nothing.
	 */
	public void getReceitaExtra(String mesArquivo,String anoArquivo,String path,String nomeArquivo){
		
		File arquivo = new File(path + nomeArquivo);
		
		if(arquivo.exists()){
			/*SOLICITA O ARQUIVO*/
			String linha = null;
		    try{
		    	/*CARREGA O ARQUIVO*/
		    	FileReader arquivoLido = new FileReader(path + nomeArquivo);
				/*TRANSFORMA O ARQUIVO EM LEITOR*/
				leitor = new BufferedReader(arquivoLido);
				/*NÃO SOBE O BANCO ATÉ SUBIR TODOS*/
			    Conexao.con.setAutoCommit(false);
			    /*INSERIR NO BANCO*/
			    if(anoArquivo.equals("2012")){
			    	// On a key collision only valor_mensal is overwritten, so re-importing a
			    	// corrected file replaces amounts without duplicating rows.
			    	String sql = "INSERT INTO receitaextra (usuario,tce1,mes,ano,cod_conta_contabil,tipo_registro,valor_mensal,n_ug,tce2) VALUES (?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						codigoDaContaContabilCorrespondente = linha.substring(6, 26).trim();
						// The record type is one character parsed by setInt below; a blank or a
						// letter there throws NumberFormatException and aborts the file.
						tipoDoRegistro = linha.substring(26, 27).trim();
						valorMensalLancado = linha.substring(27, 43).trim();
						numeroDaUnidadeGestora = linha.substring(43, 49).trim();
						// In this layout tce2 closes the record at 49-54, so each line needs at
						// least 55 characters.
						tce2 = linha.substring(49, 55).trim();
							
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(5, codigoDaContaContabilCorrespondente);
						Conexao.ps.setInt(6, Integer.parseInt(tipoDoRegistro));
						// Comma decimal mark: 987,65 is parsed as 987.65.
						Conexao.ps.setDouble(7,Double.parseDouble(valorMensalLancado.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaUnidadeGestora);
						Conexao.ps.setString(9, tce2);
					    /*ADICIONAR DADOS*/
					    Conexao.ps.addBatch();
					}
			    }else if(anoArquivo.equals("2013") || anoArquivo.equals("2014")){
			    	// On a collision an existing row also has its funding source replaced, along
			    	// with the amount.
			    	String sql = "INSERT INTO receitaextra (usuario,tce1,mes,ano,cod_conta_contabil,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						codigoDaContaContabilCorrespondente = linha.substring(6, 26).trim();
						tipoDoRegistro = linha.substring(26, 27).trim();
						valorMensalLancado = linha.substring(27, 43).trim();
						numeroDaUnidadeGestora = linha.substring(43, 49).trim();
						// This is a two-character funding source; the next layout widens it to
						// eight, which pushes tce2 from 51-56 to 57-62.
						tipoDaFonteDeRecursos = linha.substring(49, 51).trim();
						tce2 = linha.substring(51, 57).trim();
						
							
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(5, codigoDaContaContabilCorrespondente);
						Conexao.ps.setInt(6, Integer.parseInt(tipoDoRegistro));
						Conexao.ps.setDouble(7,Double.parseDouble(valorMensalLancado.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaUnidadeGestora);
						Conexao.ps.setString(9, tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, tce2);
					    /*ADICIONAR DADOS*/
					    Conexao.ps.addBatch();
					}
				
			    }else if(anoArquivo.equals("2015") || anoArquivo.equals("2016") || anoArquivo.equals("2017") || anoArquivo.equals("2018")){
			    	// The SQL is identical to the 2013-2014 branch; the two branches differ only
			    	// in where the source field ends and tce2 starts.
			    	String sql = "INSERT INTO receitaextra (usuario,tce1,mes,ano,cod_conta_contabil,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						codigoDaContaContabilCorrespondente = linha.substring(6, 26).trim();
						tipoDoRegistro = linha.substring(26, 27).trim();
						valorMensalLancado = linha.substring(27, 43).trim();
						numeroDaUnidadeGestora = linha.substring(43, 49).trim();
						// The funding-source field is eight characters wide, so lines in this
						// layout must reach 63 characters.
						tipoDaFonteDeRecursos = linha.substring(49, 57).trim();
						tce2 = linha.substring(57, 63).trim();
						
							
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(5, codigoDaContaContabilCorrespondente);
						Conexao.ps.setInt(6, Integer.parseInt(tipoDoRegistro));
						Conexao.ps.setDouble(7,Double.parseDouble(valorMensalLancado.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaUnidadeGestora);
						Conexao.ps.setString(9, tipoDaFonteDeRecursos);
						Conexao.ps.setString(10, tce2);
					    /*ADICIONAR DADOS*/
					    Conexao.ps.addBatch();
					}
				
			    }else{
			    	// This fallback has no ledger account column, so cod_conta_contabil is left
			    	// out of the insert. Every later field starts 20 positions earlier than in the
			    	// 2015-2018 layout; for example, the type moves from 26 to 6 and tce2 from
			    	// 57-62 to 37-42.
			    	String sql = "INSERT INTO receitaextra (usuario,tce1,mes,ano,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec,tce2) VALUES (?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE valor_mensal=values(valor_mensal),cod_tipo_fonte_rec=values(cod_tipo_fonte_rec);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						tipoDoRegistro = linha.substring(6, 7).trim();
						valorMensalLancado = linha.substring(7, 23).trim();
						numeroDaUnidadeGestora = linha.substring(23, 29).trim();
						tipoDaFonteDeRecursos = linha.substring(29, 37).trim();
						tce2 = linha.substring(37, 43).trim();
					
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setString(3, mesArquivo);
						Conexao.ps.setInt(4, Integer.parseInt(anoArquivo));
						// Parameter indexes from here on are one lower than in the other branches
						// because the account code is absent.
						Conexao.ps.setInt(5, Integer.parseInt(tipoDoRegistro));
						Conexao.ps.setDouble(6,Double.parseDouble(valorMensalLancado.replace(",", ".")));
						Conexao.ps.setString(7, numeroDaUnidadeGestora);
						Conexao.ps.setString(8, tipoDaFonteDeRecursos);
						Conexao.ps.setString(9, tce2);
					    /*ADICIONAR DADOS*/
					    Conexao.ps.addBatch();
					}
			    }
				
				/*EXECUTANDO INSERT*/
				Conexao.ps.executeBatch(); 
				// This runs after whichever branch filled the batch; an empty file executes
				// nothing and still commits.
				Conexao.con.commit();
				/*FECHAR LEITOR*/
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);
		    }catch(Exception e){
		    	e.printStackTrace();
		    	// Whatever desfazer returns is thrown unchecked, and setAutoCommit(true) above is
		    	// reached only on the success path.
		    	throw Conexao.desfazer(e, leitor);
		    }
		}       
		
	}

}
