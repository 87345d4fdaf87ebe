/*
 * Loads a fixed-width payment-item file into the itempagamento table, picking one of three line
 * layouts from the year string. Years 2013 and 2014, years 2015 to 2022, and every other value
 * each get their own prepared upsert and slicing loop. Each branch binds every line to the
 * statement and queues it with addBatch. The shared block after the branches then sends the batch
 * and commits. Auto-commit is turned off first, so all rows of a file commit together. On any
 * exception the trace is printed and the result of Conexao.desfazer is thrown.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ItemPagamento {
	/**
	 * These fields hold only the line being read and are overwritten on each pass of the loop.
	 */
	private String tce1,anoEmissaoEmpenho, codigoUnidadeOrcamentaria,numeroEmpenho, 
	numeroParcela,valorPagamento,numeroDaContaBancariaDeDebito,numeroCheque,
	numeroDoDocumentoDeDebitoAutomatico,codigoBancoParaCreditoEmConta,codigoAgenciaParaCreditoEmConta,
	numeroContaBancariaParaCredito,tipoDaFonteDeRecurso,tipoDaContaBancaria,
	numeroSequencialDePagamento,tipoPagamento,chavePix,tce2;
	/**
	 * Kept as a field rather than a local so the catch block can hand the reader to desfazer.
	 */
	private BufferedReader leitor;
	
	public void getItemPagamento(String mesArquivo,String anoArquivo,String path, String nomeArquivo) {
		
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				// With auto-commit off, the commit in the shared block below is the only one this
				// method issues, so a failure midway leaves the batch uncommitted here.
				Conexao.con.setAutoCommit(false);
				
				
				
				// Plain string comparison, so anoArquivo must be exactly "2013" or "2014", and a
				// null year throws NullPointerException.
				if(anoArquivo.equals("2013")||anoArquivo.equals("2014")) {
					// On a key conflict every column except usuario, tce1 and tce2 is overwritten
					// with the incoming value.
					String sql = "INSERT INTO itempagamento (usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,n_conta_deb,n_cheque_emi,"
							+ "n_doc_deb_auto,cod_banco_cred_conta,cod_agencia_cred_conta,n_conta_cred,origem_recursos,tipo_conta_bancaria,"
							+ "n_pag,tce2) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE ano_emp=values(ano_emp),"
							+ "cod_uni_orc=values(cod_uni_orc),"
							+ "n_emp=values(n_emp),"
							+ "n_parc=values(n_parc),"
							+ "valor_pag=values(valor_pag),"
							+ "n_conta_deb=values(n_conta_deb),"
							+ "n_cheque_emi=values(n_cheque_emi),"
							+ "n_doc_deb_auto=values(n_doc_deb_auto),"
							+ "cod_banco_cred_conta=values(cod_banco_cred_conta),"
							+ "cod_agencia_cred_conta=values(cod_agencia_cred_conta),"
							+ "n_conta_cred=values(n_conta_cred),"
							+ "origem_recursos=values(origem_recursos),"
							+ "tipo_conta_bancaria=values(tipo_conta_bancaria),"
							+ "n_pag=values(n_pag);";
									
					// Prepared once and reused, because each line only rebinds the parameters and
					// is queued with addBatch.
					Conexao.ps = Conexao.con.prepareStatement(sql);
					while ((linha = leitor.readLine()) != null) {
						// This layout is 116 characters wide, and a shorter line throws
						// StringIndexOutOfBoundsException.
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();					
						numeroParcela = linha.substring(27, 34).trim();
						valorPagamento = linha.substring(34, 50).trim();
						numeroDaContaBancariaDeDebito = linha.substring(50, 62).trim();
						numeroCheque = linha.substring(62, 68).trim();
						numeroDoDocumentoDeDebitoAutomatico = linha.substring(68, 79).trim();//11
						codigoBancoParaCreditoEmConta = linha.substring(79, 82).trim();//3
						codigoAgenciaParaCreditoEmConta = linha.substring(82, 88).trim();//6
						numeroContaBancariaParaCredito = linha.substring(88, 100).trim();//12
						tipoDaFonteDeRecurso = linha.substring(100, 102).trim();//2
						tipoDaContaBancaria = linha.substring(102, 103).trim();//1
						numeroSequencialDePagamento = linha.substring(103, 110).trim();//7
						tce2 = linha.substring(110, 116).trim();					
					
						
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						// A blank or non-numeric year column makes parseInt throw, which aborts
						// the whole file.
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroParcela);
						// A comma decimal separator is turned into a dot, so "1234,56" becomes
						// 1234.56; any other stray character makes parseDouble throw.
						Conexao.ps.setDouble(7, Double.parseDouble(valorPagamento.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaContaBancariaDeDebito);
						Conexao.ps.setString(9, numeroCheque);
						Conexao.ps.setString(10, numeroDoDocumentoDeDebitoAutomatico);
						Conexao.ps.setString(11, codigoBancoParaCreditoEmConta);
						Conexao.ps.setString(12, codigoAgenciaParaCreditoEmConta);
						Conexao.ps.setString(13, numeroContaBancariaParaCredito);
						Conexao.ps.setString(14, tipoDaFonteDeRecurso);
						// The one-character account type must be a digit, and a blank column
						// throws NumberFormatException.
						Conexao.ps.setInt(15, Integer.parseInt(tipoDaContaBancaria));
						Conexao.ps.setString(16, numeroSequencialDePagamento);
						Conexao.ps.setString(17, tce2);					
						// Rows are only queued here and reach the database at executeBatch.
						Conexao.ps.addBatch();
					}				
				}else if(anoArquivo.equals("2015")||anoArquivo.equals("2016")||anoArquivo.equals("2017")||anoArquivo.equals("2018")||anoArquivo.equals("2019")||anoArquivo.equals("2020")||anoArquivo.equals("2021")||anoArquivo.equals("2022")) {
					String sql = "INSERT INTO itempagamento (usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,n_conta_deb,n_cheque_emi,"
							+ "n_doc_deb_auto,cod_banco_cred_conta,cod_agencia_cred_conta,n_conta_cred,origem_recursos,tipo_conta_bancaria,"
							+ "n_pag,tce2) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE ano_emp=values(ano_emp),"
							+ "cod_uni_orc=values(cod_uni_orc),"
							+ "n_emp=values(n_emp),"
							+ "n_parc=values(n_parc),"
							+ "valor_pag=values(valor_pag),"
							+ "n_conta_deb=values(n_conta_deb),"
							+ "n_cheque_emi=values(n_cheque_emi),"
							+ "n_doc_deb_auto=values(n_doc_deb_auto),"
							+ "cod_banco_cred_conta=values(cod_banco_cred_conta),"
							+ "cod_agencia_cred_conta=values(cod_agencia_cred_conta),"
							+ "n_conta_cred=values(n_conta_cred),"
							+ "origem_recursos=values(origem_recursos),"
							+ "tipo_conta_bancaria=values(tipo_conta_bancaria),"
							+ "n_pag=values(n_pag);";
									
					Conexao.ps = Conexao.con.prepareStatement(sql);
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();					
						numeroParcela = linha.substring(27, 34).trim();
						valorPagamento = linha.substring(34, 50).trim();
						numeroDaContaBancariaDeDebito = linha.substring(50, 62).trim();
						numeroCheque = linha.substring(62, 68).trim();
						numeroDoDocumentoDeDebitoAutomatico = linha.substring(68, 79).trim();//11
						codigoBancoParaCreditoEmConta = linha.substring(79, 82).trim();//3
						codigoAgenciaParaCreditoEmConta = linha.substring(82, 88).trim();//6
						numeroContaBancariaParaCredito = linha.substring(88, 100).trim();//12
						// The resource-source column widens from 2 to 6 characters, which shifts
						// every later field by 4. For example, tce2 moves from 110–116 to 114–120,
						// so lines must be 120 characters long.
						tipoDaFonteDeRecurso = linha.substring(100, 106).trim();//6
						tipoDaContaBancaria = linha.substring(106, 107).trim();//1
						numeroSequencialDePagamento = linha.substring(107, 114).trim();//7
						tce2 = linha.substring(114, 120).trim();					
					
						
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroParcela);
						Conexao.ps.setDouble(7, Double.parseDouble(valorPagamento.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaContaBancariaDeDebito);
						Conexao.ps.setString(9, numeroCheque);
						Conexao.ps.setString(10, numeroDoDocumentoDeDebitoAutomatico);
						Conexao.ps.setString(11, codigoBancoParaCreditoEmConta);
						Conexao.ps.setString(12, codigoAgenciaParaCreditoEmConta);
						Conexao.ps.setString(13, numeroContaBancariaParaCredito);
						Conexao.ps.setString(14, tipoDaFonteDeRecurso);
						Conexao.ps.setInt(15, Integer.parseInt(tipoDaContaBancaria));
						Conexao.ps.setString(16, numeroSequencialDePagamento);
						Conexao.ps.setString(17, tce2);					
						Conexao.ps.addBatch();
					}
				}else{
					String sql = "INSERT INTO itempagamento (usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,n_conta_deb,n_cheque_emi,"
							+ "n_doc_deb_auto,cod_banco_cred_conta,cod_agencia_cred_conta,n_conta_cred,origem_recursos,tipo_conta_bancaria,tipo_pagamento,"
							+ "chave_pix,n_pag,tce2) "
							+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE ano_emp=values(ano_emp),"
							+ "cod_uni_orc=values(cod_uni_orc),"
							+ "n_emp=values(n_emp),"
							+ "n_parc=values(n_parc),"
							+ "valor_pag=values(valor_pag),"
							+ "n_conta_deb=values(n_conta_deb),"
							+ "n_cheque_emi=values(n_cheque_emi),"
							+ "n_doc_deb_auto=values(n_doc_deb_auto),"
							+ "cod_banco_cred_conta=values(cod_banco_cred_conta),"
							+ "cod_agencia_cred_conta=values(cod_agencia_cred_conta),"
							+ "n_conta_cred=values(n_conta_cred),"
							+ "origem_recursos=values(origem_recursos),"
							+ "tipo_conta_bancaria=values(tipo_conta_bancaria),"
							+ "tipo_pagamento=values(tipo_pagamento),"
							+ "chave_pix=values(chave_pix),"
							+ "n_pag=values(n_pag);";
									
					Conexao.ps = Conexao.con.prepareStatement(sql);
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						numeroEmpenho = linha.substring(20, 27).trim();					
						numeroParcela = linha.substring(27, 34).trim();
						valorPagamento = linha.substring(34, 50).trim();
						numeroDaContaBancariaDeDebito = linha.substring(50, 62).trim();
						numeroCheque = linha.substring(62, 68).trim();
						numeroDoDocumentoDeDebitoAutomatico = linha.substring(68, 79).trim();//11
						codigoBancoParaCreditoEmConta = linha.substring(79, 82).trim();//3
						codigoAgenciaParaCreditoEmConta = linha.substring(82, 88).trim();//6
						numeroContaBancariaParaCredito = linha.substring(88, 100).trim();//12
						// The resource source is now 8 characters wide (100–108), with the account
						// type at 108, n_pag at 109–116, the payment type at 116–118 and the PIX
						// key at 118–195.
						tipoDaFonteDeRecurso = linha.substring(100, 108).trim();//8
						tipoDaContaBancaria = linha.substring(108, 109).trim();//1					
						// The fields are read out of column order, but each substring uses
						// absolute offsets, so the statement order does not matter.
						tipoPagamento = linha.substring(116, 118).trim();
						chavePix = linha.substring(118, 195).trim();
						numeroSequencialDePagamento = linha.substring(109, 116).trim();
						tce2 = linha.substring(195,201).trim();					
					
						
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroParcela);
						Conexao.ps.setDouble(7, Double.parseDouble(valorPagamento.replace(",", ".")));
						Conexao.ps.setString(8, numeroDaContaBancariaDeDebito);
						Conexao.ps.setString(9, numeroCheque);
						Conexao.ps.setString(10, numeroDoDocumentoDeDebitoAutomatico);
						Conexao.ps.setString(11, codigoBancoParaCreditoEmConta);
						Conexao.ps.setString(12, codigoAgenciaParaCreditoEmConta);
						Conexao.ps.setString(13, numeroContaBancariaParaCredito);
						Conexao.ps.setString(14, tipoDaFonteDeRecurso);
						Conexao.ps.setInt(15, Integer.parseInt(tipoDaContaBancaria));
						// In this layout tipo_pagamento and chave_pix take positions 16 and 17,
						// which pushes n_pag to 18 and tce2 to 19, as the column list requires.
						Conexao.ps.setString(16, tipoPagamento);
						Conexao.ps.setString(17, chavePix);
						Conexao.ps.setString(18, numeroSequencialDePagamento);
						Conexao.ps.setString(19, tce2);					
						Conexao.ps.addBatch();
					}
				}
				// Sends every queued row from whichever branch ran, and the commit that follows
				// makes them durable together.
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();
				Conexao.ps.close();
				// Auto-commit is restored only on this success path, and an exception skips this
				// line.
				Conexao.con.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				// The reader and the current statement go to desfazer, and its return value is
				// what the caller sees thrown.
				throw Conexao.desfazer(e, leitor, Conexao.ps);
			}
		}
	}
}
