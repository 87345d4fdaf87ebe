package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Loads a fixed-width programs file into programas, using the year given by anoArquivo.
 */
public class Programas {
	
	private String tce1;
	private String codigoDoPrograma;
	private String denominacaoDoPrograma;
	private String descricaoDoObjetivoDoPrograma;
	private String tce2;
	
	private BufferedReader leitor;
	
	/**
	 * This is evaluated when the class loads. Main.autor must have at least 23 characters, or the
	 * class fails to initialize.
	 */
	public static char charU = Main.autor.charAt(22); 
	
	
	public void getProgramas(String mesArquivo,String anoArquivo,String path,String nomeArquivo){
		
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
				String sql = "INSERT INTO programas (usuario,tce1,ano,cod_prog,denom_prog,desc_obj_prog,tce2) VALUES (?,?,?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE cod_prog=values(cod_prog),denom_prog=values(denom_prog),desc_obj_prog=values(desc_obj_prog);";
				// On a duplicate key the code, name and objective are overwritten. usuario, ano,
				// tce1 and tce2 are not.
				Conexao.ps = Conexao.con.prepareStatement(sql);
				
				/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
				while((linha = leitor.readLine()) != null){
				    
					/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
					tce1 = linha.substring(0, 6).trim();
					codigoDoPrograma = linha.substring(6, 10).trim();
					denominacaoDoPrograma = linha.substring(10, 80).trim();
					descricaoDoObjetivoDoPrograma = linha.substring(80, 230).trim();
					// Each line must be padded to at least 236 characters. A shorter line throws,
					// the batch never runs, and nothing is committed.
					tce2 = linha.substring(230, 236).trim();
						
					/*CONVERSÃO DE TIPOS*/
					/*INSERE OS DADOS*/
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, tce1);
					Conexao.ps.setInt(3, Integer.parseInt(anoArquivo));
					Conexao.ps.setString(4, codigoDoPrograma);
					Conexao.ps.setString(5, denominacaoDoPrograma);
					Conexao.ps.setString(6, descricaoDoObjetivoDoPrograma);
					Conexao.ps.setString(7,tce2);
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
