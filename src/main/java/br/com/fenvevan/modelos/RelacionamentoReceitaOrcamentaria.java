/*
 * Loads a fixed-width text file into the relacionamentoreceitaorcamentaria table, tagging each row
 * with telaLogin.ID and the year passed in. The year string picks the column layout: 2012–2013,
 * 2014–2018, or any other year, which has no cod_conta_contabil column. Each line is cut into the
 * instance fields and then bound to the shared Conexao.ps on the shared Conexao.con. All lines of
 * the file go in one transaction that is committed at the end. A repeated key updates the existing
 * row instead of adding a second one.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class RelacionamentoReceitaOrcamentaria {
	
	/**
	 * Hold the current line's columns; every line overwrites them, so they carry nothing from one
	 * line or call to the next.
	 */
	private String tce1, 
	codigoDaReceitaOrcamentariaDaUnidadeGestora, 
	denominacaoDaReceitaOrcamentaria, 
	codigoDaReceitaOrcamentariaNoTce, 
	codigoDaContaContabilCorrespondente,
	tce2;
	
	/**
	 * Kept as a field so the catch block can hand the open reader to Conexao.desfazer.
	 */
	private BufferedReader leitor;
	
	/**
	 * Does nothing when the file is absent. Any exception, including a line shorter than its
	 * layout, is printed, undoes the rows of the file and is thrown to the caller.
	 */
	public void getRelacionamentoReceitaOrcamentaria(String mesArquivo, String anoArquivo, String path, String nomeArquivo){

		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
				
			
			String linha = null;
			
			try {

				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new  BufferedReader(arquivoLido);
				// With auto-commit off, every line joins one transaction that is committed only
				// after the whole file is read, so a failing line leaves none of the file's rows
				// behind.
				Conexao.con.setAutoCommit(false);
				
				if(anoArquivo.equals("2012") || anoArquivo.equals("2013")){
					String sql =  "INSERT INTO relacionamentoreceitaorcamentaria (usuario,tce1,ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,cod_conta_contabil,tce2) VALUES (?,?,?,?,?,?,?,?)"
	                         	+"ON DUPLICATE KEY UPDATE denom_rec_orc=values(denom_rec_orc),cod_rec_orc_port=values(cod_rec_orc_port),cod_conta_contabil=values(cod_conta_contabil);";
			
					Conexao.ps = Conexao.con.prepareStatement(sql);
			 
			
					while((linha = leitor.readLine()) != null){
			
						// 2012–2013 layout is 6 + 9 + 80 + 9 + 20 + 6 characters, so each line
						// needs at least 130 characters or substring throws.
						tce1 = linha.substring(0,  6).trim();
						codigoDaReceitaOrcamentariaDaUnidadeGestora = linha.substring(6,  15).trim(); // Verificar tamanho no manual
						denominacaoDaReceitaOrcamentaria = linha.substring(15,  95).trim(); // Verificar tamanho no manual
						codigoDaReceitaOrcamentariaNoTce = linha.substring(95,  104).trim(); // Verificar tamanho no manual
						codigoDaContaContabilCorrespondente = linha.substring(104,  124).trim(); // Verificar tamanho no manual
						tce2 = linha.substring(124,  130).trim();
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						// The ano column comes from the year argument, not from the line; this
						// branch only runs for "2012" or "2013", so the parse always succeeds
						// here.
						Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(4, codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setString(5, denominacaoDaReceitaOrcamentaria);
						Conexao.ps.setString(6, codigoDaReceitaOrcamentariaNoTce);
						Conexao.ps.setString(7, codigoDaContaContabilCorrespondente);
						Conexao.ps.setString(8, tce2);
			
						Conexao.ps.addBatch();
										
					}
					// Sends every queued line in one call; an empty file queues nothing.
					Conexao.ps.executeBatch();
				
				}else if(anoArquivo.equals("2014") || anoArquivo.equals("2015") || anoArquivo.equals("2016") || anoArquivo.equals("2017") || anoArquivo.equals("2018")){
				
					String sql =  "INSERT INTO relacionamentoreceitaorcamentaria (usuario,tce1,ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,cod_conta_contabil,tce2) VALUES (?,?,?,?,?,?,?,?)"
                                  +"ON DUPLICATE KEY UPDATE denom_rec_orc=values(denom_rec_orc),cod_rec_orc_port=values(cod_rec_orc_port),cod_conta_contabil=values(cod_conta_contabil);";
			
					Conexao.ps = Conexao.con.prepareStatement(sql);
			
					while((linha = leitor.readLine()) != null){
			
						tce1 = linha.substring(0,  6).trim();
						// The 2014–2018 layout widens both receipt codes from 9 to 11 characters,
						// which moves the later columns by 2 and then by 4, so lines need at least
						// 134 characters.
						codigoDaReceitaOrcamentariaDaUnidadeGestora = linha.substring(6,  17).trim(); // Verificar tamanho no manual
						denominacaoDaReceitaOrcamentaria = linha.substring(17,  97).trim(); // Verificar tamanho no manual
						codigoDaReceitaOrcamentariaNoTce = linha.substring(97,  108).trim(); // Verificar tamanho no manual
						codigoDaContaContabilCorrespondente = linha.substring(108,  128).trim(); // Verificar tamanho no manual
						tce2 = linha.substring(128,  134).trim();
			
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
						Conexao.ps.setString(4, codigoDaReceitaOrcamentariaDaUnidadeGestora);
						Conexao.ps.setString(5, denominacaoDaReceitaOrcamentaria);
						Conexao.ps.setString(6, codigoDaReceitaOrcamentariaNoTce);
						Conexao.ps.setString(7, codigoDaContaContabilCorrespondente);
						Conexao.ps.setString(8, tce2);
			
						Conexao.ps.addBatch();
										
					}
					Conexao.ps.executeBatch();
				
				}else{
					
					// Any other year string takes this branch: there is no cod_conta_contabil
					// column, lines need at least 114 characters, and rows go out as multi-row
					// INSERT statements of up to 1001 tuples instead of a JDBC batch. ponteiro is
					// the 1-based position of the current line within its group.
					int ponteiro = 1;
					String sql =  "INSERT INTO relacionamentoreceitaorcamentaria (usuario,tce1,ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,tce2) VALUES ";
					// Valores dos parâmetros do lote atual, na ordem dos "?"
					List<Object> valores = new ArrayList<Object>();
						
						while((linha = leitor.readLine()) != null){
			
							tce1 = linha.substring(0,  6).trim();
							codigoDaReceitaOrcamentariaDaUnidadeGestora = linha.substring(6,  17).trim(); 
							denominacaoDaReceitaOrcamentaria = linha.substring(17,  97).trim(); 
							codigoDaReceitaOrcamentariaNoTce = linha.substring(97,  108).trim(); 
							tce2 = linha.substring(108,  114).trim();
							
							// Only the first tuple of a statement has no leading comma.
							if (ponteiro == 1) {
								sql = sql+"(?,?,?,?,?,?,?) ";

							} else {
								sql = sql+", (?,?,?,?,?,?,?) ";
							}
							// Seven values are added per line in placeholder order, so tuple n
							// binds parameters 7(n-1)+1 through 7n.
							valores.add(telaLogin.ID);
							valores.add(tce1);
							valores.add(Integer.parseInt(anoArquivo));
							valores.add(codigoDaReceitaOrcamentariaDaUnidadeGestora);
							valores.add(denominacaoDaReceitaOrcamentaria);
							valores.add(codigoDaReceitaOrcamentariaNoTce);
							valores.add(tce2);

							// The 1001st tuple completes the statement, which is then bound and
							// run at once. For example, 2500 lines give statements of 1001 and
							// 1001 tuples here and one of 498 after the loop.
							if (ponteiro == 1001) {
								sql = sql + " ON DUPLICATE KEY UPDATE denom_rec_orc=values(denom_rec_orc),cod_rec_orc_port=values(cod_rec_orc_port);";
								Conexao.ps = Conexao.con.prepareStatement(sql);
								for (int i = 0; i < valores.size(); i++) {
									Conexao.ps.setObject(i + 1, valores.get(i));
								}
								Conexao.ps.executeUpdate();
								valores.clear();
								// Set to 0 because the ponteiro++ below makes it 1, so the next
								// line starts a new statement without a comma.
								ponteiro = 0;
								sql = "INSERT INTO relacionamentoreceitaorcamentaria (usuario,tce1,ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,tce2) VALUES ";
							}
							ponteiro++;
										
						}
						
						// Sends the tuples left after the last full group of 1001, if any.
						sql = sql + " ON DUPLICATE KEY UPDATE denom_rec_orc=values(denom_rec_orc),cod_rec_orc_port=values(cod_rec_orc_port);";
						// Skipped when the line count is zero or an exact multiple of 1001,
						// because the text would then have VALUES with no tuple after it.
						if (!valores.isEmpty()) {
							Conexao.ps = Conexao.con.prepareStatement(sql);
							for (int i = 0; i < valores.size(); i++) {
								Conexao.ps.setObject(i + 1, valores.get(i));
							}
							Conexao.ps.executeUpdate();
						}
				}

				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();				
				// Restores auto-commit on the shared connection for whatever uses it next.
				Conexao.con.setAutoCommit(true);
								
							
			} catch (Exception e){
				e.printStackTrace();
				throw Conexao.desfazer(e, leitor);
			}
			
		
		}
	}

}
