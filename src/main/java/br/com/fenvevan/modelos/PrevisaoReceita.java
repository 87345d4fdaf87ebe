package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Loads a revenue forecast file into receita_previsao, one row per line, in a single commit.
 */
public class PrevisaoReceita {
	
	private String codigo;
	private String valor;
	private String uj;
	
	private BufferedReader leitor;
	
	public void getPrevisaoReceita(String mesArquivo,String anoArquivo,String path,String nomeArquivo){
		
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
				String sql = "INSERT INTO receita_previsao (usuario,ano,codigo,valor,uj) VALUES (?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE valor=values(valor);";
				// On a duplicate key only valor is replaced.
				Conexao.ps = Conexao.con.prepareStatement(sql);
				
				/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
				while((linha = leitor.readLine()) != null){
			    
					/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
					codigo = linha.substring(10, 21).trim();
					valor = linha.substring(21, 37).trim();
					uj = linha.substring(37, 43).trim();
					
						
					/*CONVERSÃO DE TIPOS*/
					/*INSERE OS DADOS*/
					Conexao.ps.setInt(1, telaLogin.ID);
					// The year comes from the argument, not from the line. A non-numeric
					// anoArquivo throws on the first line, so nothing is written.
					Conexao.ps.setInt(2, Integer.parseInt(anoArquivo));
					Conexao.ps.setString(3, codigo);
					Conexao.ps.setDouble(4,Double.parseDouble(valor.replace(",", ".")));
					Conexao.ps.setString(5, uj);
				    /*ADICIONAR DADOS*/
				    Conexao.ps.addBatch();
				}
				
				/*EXECUTANDO INSERT*/
				Conexao.ps.executeBatch(); 
				Conexao.con.commit();
				/*FECHAR LEITOR*/
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);
		    }catch(Exception e){
		    	e.printStackTrace();
		    	throw Conexao.desfazer(e, leitor);
		    }
		}       
	}

}
