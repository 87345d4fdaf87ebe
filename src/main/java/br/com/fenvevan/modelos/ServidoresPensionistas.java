/*
 * Loads a fixed-width file into servidores_pensionistas, one row per line tagged with
 * telaLogin.ID. The rows are batched on the shared Conexao.ps and committed together in one
 * transaction.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistas {
	
	private String matricula,
					cpf,
					nome,
					sexo;
	
	private int situacao;
	
	private BufferedReader leitor;
	
	public void getServidoresPensionistas(String mesArquivo, String anoArquivo, String path, String nomeArquivo){
		
		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
				
			
			String linha = null;
			
			try {
			
				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new  BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);

				// A repeated key overwrites cpf, nome, sexo and situacao with the file's values.
				String sql =  "INSERT INTO servidores_pensionistas (usuario,matricula,cpf,nome,sexo,situacao) VALUES (?,?,?,?,?,?)"
				+"ON DUPLICATE KEY UPDATE cpf=values(cpf),nome=values(nome),sexo=values(sexo),situacao=values(situacao);";

				Conexao.ps = Conexao.con.prepareStatement(sql);

				while((linha = leitor.readLine()) != null){
		
					// Only five ranges are read and characters 0–6, 32–64, 144–152 and 153–168 are
					// skipped, so a line shorter than 169 characters throws.
					matricula = linha.substring(6,  21).trim();
					cpf = linha.substring(21,  32).trim();
					nome = linha.substring(64,  144).trim();
					sexo = linha.substring(152,  153).trim();
					// situacao is one digit; a blank there makes parseInt throw, and the whole
					// file is undone.
					situacao = Integer.parseInt(linha.substring(168,  169).trim());

					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, matricula);
					Conexao.ps.setString(3, cpf);
					Conexao.ps.setString(4, nome);
					Conexao.ps.setString(5, sexo);
					Conexao.ps.setInt(6, situacao);
		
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
