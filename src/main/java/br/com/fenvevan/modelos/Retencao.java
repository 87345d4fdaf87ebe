/*
 * Loads a fixed-width file into the retencao table, one row per line, tagged with telaLogin.ID.
 * Years 2012–2015 use a layout without tipo_lancamento. Every other year adds that one-character
 * column and shifts tce2 by one. Each branch only prepares the shared Conexao.ps and queues its
 * rows. A single executeBatch and commit after the branches then send all rows in one transaction,
 * and a repeated key only refreshes valor_pag.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Retencao {
	
	private String tce1,
			anoEmissaoEmpenho, 
			codigoUnidadeOrcamentaria, 
			numeroEmpenho,
			numeroDaParcelaDoPagamento,
			valorDaRetencao,
			tipoRetencao,
			tipoLancamento,
			tce2;
	
	private BufferedReader leitor;
	
	public void getRetencao(String mesArquivo, String anoArquivo, String path, String nomeArquivo){

		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
				
			
			String linha = null;
			
			try {

				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new  BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);
				
				if(anoArquivo.equals("2012") || anoArquivo.equals("2013") || anoArquivo.equals("2014") || anoArquivo.equals("2015")){
				
					String sql = "INSERT INTO retencao(usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,tipo_retencao,tce2) VALUES (?,?,?,?,?,?,?,?,?)"
			                 	+"ON DUPLICATE KEY UPDATE valor_pag=values(valor_pag);";
			
					Conexao.ps = Conexao.con.prepareStatement(sql);
				
					while((linha = leitor.readLine()) != null){
			
						tce1 = linha.substring(0,  6).trim();
						// ano_emp is read from each line; the file's year only selects the layout.
						anoEmissaoEmpenho = linha.substring(6,  10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10,  20).trim();
						numeroEmpenho = linha.substring(20,  27).trim();
						numeroDaParcelaDoPagamento = linha.substring(27,  34).trim();
						valorDaRetencao = linha.substring(34,  50).trim();
						tipoRetencao = linha.substring(50,  52).trim();
						// Lines of this layout need at least 58 characters or substring throws.
						tce2 = linha.substring(52,  58).trim();
						
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroDaParcelaDoPagamento);
						// The 16-character amount only has its comma swapped for a point before
						// parsing, so "1234,56" is stored as 1234.56.
						Conexao.ps.setDouble(7, Double.parseDouble(valorDaRetencao.replace(",", ".")));
						Conexao.ps.setInt(8, Integer.parseInt(tipoRetencao));
						Conexao.ps.setString(9, tce2);
			
						Conexao.ps.addBatch();
										
					}
				}else{
					
					String sql = "INSERT INTO retencao(usuario,tce1,ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,tipo_retencao,tipo_lancamento,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
			                 	+"ON DUPLICATE KEY UPDATE valor_pag=values(valor_pag);";
					
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while((linha = leitor.readLine()) != null){
			
						tce1 = linha.substring(0,  6).trim();
						anoEmissaoEmpenho = linha.substring(6,  10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10,  20).trim();
						numeroEmpenho = linha.substring(20,  27).trim();
						numeroDaParcelaDoPagamento = linha.substring(27,  34).trim();
						valorDaRetencao = linha.substring(34,  50).trim();
						tipoRetencao = linha.substring(50,  52).trim();
						// Single-digit field at position 52 that pushes tce2 one place right, so
						// lines here need at least 59 characters.
						tipoLancamento = linha.substring(52,  53).trim();
						tce2 = linha.substring(53,  59).trim();
						
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, numeroEmpenho);
						Conexao.ps.setString(6, numeroDaParcelaDoPagamento);
						Conexao.ps.setDouble(7, Double.parseDouble(valorDaRetencao.replace(",", ".")));
						Conexao.ps.setInt(8, Integer.parseInt(tipoRetencao));
						Conexao.ps.setInt(9, Integer.parseInt(tipoLancamento));
						Conexao.ps.setString(10, tce2);
						
						Conexao.ps.addBatch();	
					
					}
					
				}	
				// Runs whichever statement the branch prepared, with every queued line at once.
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				
				leitor.close();
				arquivoLido.close();				
				Conexao.con.setAutoCommit(true);
								
							
			} catch (Exception e){
				e.printStackTrace();
				throw Conexao.desfazer(e, leitor);
			}
			
		
		}
	}

}
