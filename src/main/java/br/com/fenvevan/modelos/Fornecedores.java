/*
 * Loads a fixed-width supplier file into the fornecedores table with one multi-row INSERT ... ON
 * DUPLICATE KEY UPDATE sent through the shared Conexao connection and statement. Each line is
 * sliced into seven columns, adds one eight-placeholder tuple to the SQL text and appends its
 * eight values to one flat list in the same order. The list is then bound by position, so tuple
 * order and value order must stay in step. A missing file does nothing, and an empty file sends no
 * statement.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fornecedores {
	private String tce1,cpfCnpj,nomeRazaoSocial,tipoCredor,uf,municipio,tce2;
	private BufferedReader leitor;
	/**
	 * Evaluated once when the class loads; a string shorter than 16 characters makes class
	 * initialisation fail.
	 */
	public static char charU = Main.autor.charAt(15);
	
	public void getFornecedores(String mesArquivo,String anoArquivo,String path, String nomeArquivo) {
		
		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				// Starts at 1 so only the first tuple lacks a leading comma; three lines give
				// "(...) , (...) , (...) " and 24 parameters.
				int ponteiro = 1;
				// valores de todas as linhas, na ordem dos parametros do INSERT
				List<Object> valores = new ArrayList<Object>();
				
				String sql = "INSERT INTO fornecedores (usuario,tce1,n_cpf_cnpj,nome_denom_razao,tipo_credor,uf,municipio,tce2) VALUES ";
				while ((linha = leitor.readLine()) != null) {
					 // Offsets are absolute, and a line shorter than 169 characters throws
					 // StringIndexOutOfBoundsException.
					 tce1 = linha.substring(0, 6).trim();
					 cpfCnpj = linha.substring(6, 20).trim();
					 nomeRazaoSocial = linha.substring(20, 100).trim();
				 	 tipoCredor = linha.substring(100, 101).trim();
					 uf = linha.substring(101, 103).trim();
				 	 municipio = linha.substring(103, 163).trim();
					 tce2 = linha.substring(163, 169).trim();
					 
					if (ponteiro == 1) {
						sql+="(?,?,?,?,?,?,?,?) ";
						
					} else {						
						sql+=", (?,?,?,?,?,?,?,?) ";						
					}
					// The first value is the logged-in user's ID for the usuario column; a blank
					// tipoCredor column makes parseInt throw.
					valores.addAll(Arrays.asList(telaLogin.ID, tce1, cpfCnpj, nomeRazaoSocial, Integer.parseInt(tipoCredor), uf, municipio, tce2));
					ponteiro+=1;
				}
				// On a key conflict usuario, tce1 and tce2 keep their stored values.
				sql+=" ON DUPLICATE KEY UPDATE n_cpf_cnpj=values(n_cpf_cnpj),nome_denom_razao=values(nome_denom_razao),tipo_credor=values(tipo_credor),uf=values(uf),municipio=values(municipio);";
				// An empty file has no tuple to send.
				if (!valores.isEmpty()) {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					for (int i = 0; i < valores.size(); i++) {
						// JDBC parameters count from 1, so list index i binds to placeholder i +
						// 1.
						Conexao.ps.setObject(i + 1, valores.get(i));
					}
					Conexao.ps.executeUpdate();
					Conexao.ps.close();
				}
				
				leitor.close();
				arquivoLido.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Whatever desfazer returns is thrown, after it receives the open reader and the
				// statement.
				throw Conexao.desfazer(e, leitor, Conexao.ps);
			}
		}
	}
}
