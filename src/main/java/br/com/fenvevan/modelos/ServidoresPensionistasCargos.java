/*
 * Loads a fixed-width file into servidores_pensionistas_cargos, one row per line tagged with
 * telaLogin.ID. The rows are batched and committed in one transaction on the shared Conexao
 * connection, and a repeated key overwrites nome, escolaridade_minima and carga_horaria_semanal.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasCargos {
	
	private String codigo, nome;
	private int escolaridadeMinima, cargaHorariaSemanal;
	
	private BufferedReader leitor;
	
	public void getServidoresPensionistasCargos(String mesArquivo, String anoArquivo, String path, String nomeArquivo){
		
		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
				
			String linha = null;
			
			try {
			
				FileReader arquivoLido = new FileReader(path+nomeArquivo);
				leitor = new  BufferedReader(arquivoLido);
				Conexao.con.setAutoCommit(false);

				String sql =  "INSERT INTO servidores_pensionistas_cargos (usuario,codigo,nome,escolaridade_minima,carga_horaria_semanal) VALUES (?,?,?,?,?)"
				+"ON DUPLICATE KEY UPDATE nome=values(nome),escolaridade_minima=values(escolaridade_minima),carga_horaria_semanal=values(carga_horaria_semanal);";

				Conexao.ps = Conexao.con.prepareStatement(sql);

				while((linha = leitor.readLine()) != null){
		
					// The layout is 6 skipped characters, an 8-character code, a 200-character
					// name, 1 digit and 3 digits, so lines need at least 218 characters.
					codigo = linha.substring(6,  14).trim();
					nome = linha.substring(14,  214).trim();
					escolaridadeMinima = Integer.parseInt(linha.substring(214,  215).trim());
					// The 3-character field is trimmed before parsing, so " 40" gives 40; an
					// all-blank field throws and undoes the file.
					cargaHorariaSemanal = Integer.parseInt(linha.substring(215,  218).trim());

					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, codigo);
					Conexao.ps.setString(3, nome);
					Conexao.ps.setInt(4, escolaridadeMinima);
					Conexao.ps.setInt(5, cargaHorariaSemanal);
		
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
