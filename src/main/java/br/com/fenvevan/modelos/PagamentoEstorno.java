/*
 * Loads a fixed-width text file of payment reversal records into the pagamentoestorno table as one
 * transaction. Each line is cut by character position, converted to typed parameters on the shared
 * statement Conexao.ps, and added to a batch. After the last line, the batch runs and is
 * committed. If the file does not exist, the method returns without touching the database. Any
 * failure while reading, parsing or writing is printed and handed to Conexao.desfazer, whose
 * result is thrown.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class PagamentoEstorno {
	
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String numeroEmpenho;
	private String numeroEstorno;
	private String dataDoEstorno;
	private String valorEstornado;
	private String historicoDoEstorno;
	private String tce2;	
	
	private BufferedReader leitor;
	
	/**
	 * path and nomeArquivo are joined by plain string concatenation, so path must already end with
	 * a separator.
	 */
	public void getPagamentoEstorno(String mesArquivo,String anoArquivo,String path,String nomeArquivo){
		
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
				String sql = "INSERT INTO pagamentoestorno (usuario,tce1,ano_emissao_emp,cod_uni_orc,n_emp,n_est,data_est,valor_est,hist_est,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE ano_emissao_emp=values(ano_emissao_emp),cod_uni_orc=values(cod_uni_orc),n_emp=values(n_emp),n_est=values(n_est),data_est=values(data_est),valor_est=values(valor_est),hist_est=values(hist_est);";
				// MySQL's ON DUPLICATE KEY UPDATE turns a key collision into an overwrite of the
				// listed columns, so a repeated import updates rows instead of failing; usuario,
				// tce1 and tce2 keep their stored values.
				Conexao.ps = Conexao.con.prepareStatement(sql);
				
				/*LERÁ ATÉ NÃO TER MAIS LINHAS*/
				while((linha = leitor.readLine()) != null){
			    
					/*RECEBE A LINHA ATUAL SEPARADA NA POSIÇÃO INFORMADA*/
					tce1 = linha.substring(0, 6).trim();
					anoEmissaoEmpenho = linha.substring(6, 10).trim();
					codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
					numeroEmpenho = linha.substring(20, 27).trim();
					numeroEstorno = linha.substring(27, 34).trim();
					// Positions 34-41 hold the date as day, month and four-digit year, and they
					// are reordered into the yyyy-mm-dd form Date.valueOf needs; for example,
					// 15032013 becomes 2013-03-15.
					dataDoEstorno = linha.substring(38, 42).trim() + "-" + linha.substring(36, 38).trim() + "-" + linha.substring(34, 36).trim() ;
					valorEstornado = linha.substring(42, 58).trim();
					historicoDoEstorno = linha.substring(58, 208).trim();
					tce2 = linha.substring(208, 214).trim();
					
						
					/*CONVERSÃO DE TIPOS*/
					/*INSERE OS DADOS*/
					Conexao.ps.setInt(1, telaLogin.ID);
					// usuario is taken from the static telaLogin.ID, so it must be set before this
					// runs, and every row of the file gets the same value.
					Conexao.ps.setString(2, tce1);
					Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
					Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
					Conexao.ps.setString(5, numeroEmpenho);
					Conexao.ps.setString(6, numeroEstorno);
					Conexao.ps.setDate(7, Date.valueOf(dataDoEstorno));
					// The amount uses a comma as the decimal mark, so 1234,56 becomes 1234.56
					// before parsing; a line shorter than 214 characters has already thrown at the
					// substrings above.
					Conexao.ps.setDouble(8,Double.parseDouble(valorEstornado.replace(",", ".")));
					Conexao.ps.setString(9, historicoDoEstorno);
					Conexao.ps.setString(10, tce2);
				    /*ADICIONAR DADOS*/
				    Conexao.ps.addBatch();
				}
				
				/*EXECUTANDO INSERT*/
				Conexao.ps.executeBatch(); 
				// With an empty file no batch entries exist, so executeBatch does nothing and the
				// commit still succeeds.
				Conexao.con.commit();
				/*FECHAR LEITOR*/
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);
		    }catch(Exception e){
		    	e.printStackTrace();
		    	// The method declares no checked exception, so whatever desfazer returns is thrown
		    	// unchecked; setAutoCommit(true) above is reached only on the success path.
		    	throw Conexao.desfazer(e, leitor);
		    }
		}       
	}

}
