/*
 * Imports a fixed-width payments file into MySQL, choosing the line layout and target table from
 * the year string. For year 2012 each line carries 18 fields, including amount and bank data, and
 * goes to pagamentos. Any other year uses an eight-column layout ending at position 48 and goes to
 * pagamentos2013. Both branches prepare the shared Conexao.ps and batch one row per line, then a
 * common tail executes the batch and commits once. On any exception the error is printed and
 * passed to Conexao.desfazer; a missing file is skipped silently.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class Pagamentos {
	
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;	
	private String numeroEmpenho;	
	private String numeroDaParcelaDoPagamento;	
	private String dataDoPagamento;	
	private String valorDoPagamento;	
	private String numeroContaDebito;	
	private String numeroChequeEmitido;	
	private String numeroDebitoAutomatico;	
	private String codigoBancoCreditoConta;	
	private String codigoAgenciaCreditoConta;	
	private String numeroContaCredito;	
	private String numeroOrigemRecursos;	
	private String tipoConta;	
	private String numeroPagamento;	
	private String tce2;	
	
	private BufferedReader leitor;
	
	/**
	 * Only path and nomeArquivo locate the file, joined without a separator. anoArquivo picks the
	 * layout: any value other than exactly "2012", for example "2011", takes the short layout, and
	 * a null throws inside the try and reaches the catch.
	 */
	public void getPagamentos(String mesArquivo,String anoArquivo,String path,String nomeArquivo){
		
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
					
					// On a key collision only ano_emp, cod_uni_orc, n_emp, n_parc and data_pag are
					// overwritten; the amount, the bank fields and the rest keep their stored
					// values.
					String sql = "INSERT INTO pagamentos(usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,data_pag,valor_pag,n_conta_deb,n_cheque_emi,n_doc_deb_auto,cod_banco_cred_conta,cod_agencia_cred_conta,n_conta_cred,origem_recursos,tipo_conta_bancaria,n_pag,tce2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE ano_emp=values(ano_emp),cod_uni_orc=values(cod_uni_orc),n_emp=values(n_emp),n_parc=values(n_parc),data_pag=values(data_pag);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroDaParcelaDoPagamento = linha.substring(27, 34).trim();
						// Day, month and year sit at 34-35, 36-37 and 38-41, and reordering them
						// gives Date.valueOf its yyyy-mm-dd form; for example, 01022012 becomes
						// 2012-02-01.
						dataDoPagamento = linha.substring(38, 42).trim() + "-" + linha.substring(36, 38).trim() + "-" + linha.substring(34, 36).trim() ;
						valorDoPagamento = linha.substring(42, 58).trim();
						// Prints each raw amount to standard output before it is converted.
						System.out.println(valorDoPagamento);
						numeroContaDebito = linha.substring(58, 70).trim();
						numeroChequeEmitido = linha.substring(70, 76).trim();
						numeroDebitoAutomatico = linha.substring(76, 87).trim();
						codigoBancoCreditoConta = linha.substring(87, 90).trim();
						codigoAgenciaCreditoConta = linha.substring(90, 96).trim();
						numeroContaCredito = linha.substring(96, 108).trim();
						numeroOrigemRecursos = linha.substring(108, 110).trim();
						tipoConta = linha.substring(110, 111).trim();
						numeroPagamento = linha.substring(111, 118).trim();
						// Lines in this layout must reach 124 characters; a shorter line throws
						// StringIndexOutOfBoundsException and aborts the whole file.
						tce2 = linha.substring(118, 124).trim();
						
							
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						// The static telaLogin.ID is stamped into every row as usuario, so it must
						// be set before this method is called.
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroDaParcelaDoPagamento);
						Conexao.ps.setDate(7, Date.valueOf(dataDoPagamento));
						// Swapping the comma for a dot lets Double.parseDouble read 1500,00 as
						// 1500.0.
						Conexao.ps.setDouble(8,Double.parseDouble(valorDoPagamento.replace(",", ".")));
						Conexao.ps.setString(9, numeroContaDebito);
						Conexao.ps.setString(10, numeroChequeEmitido);
						Conexao.ps.setString(11, numeroDebitoAutomatico);
						Conexao.ps.setString(12, codigoBancoCreditoConta);
						Conexao.ps.setString(13, codigoAgenciaCreditoConta);
						Conexao.ps.setString(14, numeroContaCredito);
						Conexao.ps.setString(15, numeroOrigemRecursos);
						// The one-character account type is parsed as an int, so a blank or a
						// letter at position 110 throws NumberFormatException and nothing is
						// committed.
						Conexao.ps.setInt(16, Integer.parseInt(tipoConta));
						Conexao.ps.setString(17, numeroPagamento);
						Conexao.ps.setString(18, tce2);
					    /*ADICIONAR DADOS*/
					    Conexao.ps.addBatch();
					}
				}else{
					// This layout has no amount or bank fields, so tce2 moves up to positions
					// 42-47 and each line needs only 48 characters.
					String sql = "INSERT INTO pagamentos2013(usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,data_pag,tce2) VALUES (?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE ano_emp=values(ano_emp),cod_uni_orc=values(cod_uni_orc),n_emp=values(n_emp),n_parc=values(n_parc),data_pag=values(data_pag);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
					while((linha = leitor.readLine()) != null){
				    
						/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();
						numeroDaParcelaDoPagamento = linha.substring(27, 34).trim();
						dataDoPagamento = linha.substring(38, 42).trim() + "-" + linha.substring(36, 38).trim() + "-" + linha.substring(34, 36).trim() ;
						tce2 = linha.substring(42, 48).trim();
						
							
						/*CONVERSÃO DE TIPOS*/
						/*INSERE OS DADOS*/
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroDaParcelaDoPagamento);
						Conexao.ps.setDate(7, Date.valueOf(dataDoPagamento));
						Conexao.ps.setString(8, tce2);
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
		    	// desfazer receives the exception and the reader, and its return value is thrown;
		    	// because nothing checked is declared, it must be unchecked. setAutoCommit(true)
		    	// above is reached only on success.
		    	throw Conexao.desfazer(e, leitor);
		    }
		}       
	}

}
