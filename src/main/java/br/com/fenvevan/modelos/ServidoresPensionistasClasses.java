/*
 * Loads a fixed-width file into servidores_pensionistas_classes, one row per line tagged with
 * telaLogin.ID. The rows are batched and committed together on the shared Conexao connection, and
 * a repeated key overwrites nome and vencimento.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasClasses {
	
	private String codigoCargo, codigo, nome;
	private double vencimento;
	
	private BufferedReader leitor;
	
	public void getServidoresPensionistasClasses(String mesArquivo, String anoArquivo, String path, String nomeArquivo){
		
		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
				
			
			String linha = null;
			
			try {

				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new  BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);

				String sql =  "INSERT INTO servidores_pensionistas_classes (usuario,codigo_cargo,codigo,nome,vencimento) VALUES (?,?,?,?,?)"
				+"ON DUPLICATE KEY UPDATE nome=values(nome),vencimento=values(vencimento);";

				Conexao.ps = Conexao.con.prepareStatement(sql);

				while((linha = leitor.readLine()) != null){
		
					// The layout is 6 skipped characters, an 8-character cargo code, a
					// 20-character code, a 200-character name and a 16-character amount, so lines
					// need at least 250 characters.
					codigoCargo = linha.substring(6,  14).trim();
					codigo = linha.substring(14,  34).trim();
					nome = linha.substring(34,  234).trim();
					// The points are dropped first, then the comma becomes the decimal point, so
					// "1.234,56" becomes "1234.56" and is stored as 1234.56.
					vencimento = Double.parseDouble(linha.substring(234,  250).trim().replace(".", "").replace(",", "."));
	
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, codigoCargo);
					Conexao.ps.setString(3, codigo);
					Conexao.ps.setString(4, nome);
					Conexao.ps.setDouble(5, vencimento);
		
					Conexao.ps.addBatch();
									
				}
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
