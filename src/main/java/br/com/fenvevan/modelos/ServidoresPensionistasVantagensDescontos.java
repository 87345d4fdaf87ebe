/*
 * Loads a fixed-width text file of pay items into servidores_pensionistas_vantagens_descontos.
 * Each line becomes one upsert, and all of them go as a single JDBC batch on the shared Conexao
 * statement, committed together. Each line is cut by character position into the instance fields,
 * which hold only the current line until it is bound.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasVantagensDescontos {
	
		private String matricula;
		private String cpf;
		private String codigoCargo;
		private int ano;
		private int mes;
		private int tipoFolha;
		private String codigo;
		private double valor;
		private String justificativa;
		
		private BufferedReader leitor;
	
	//METODO PARA INSERIR NO MYSQL AS VANTAGENS E DESCONTOS DOS SERVIDORES E PENSIONISTAS
		public void getServidoresPensionistasVantagensDescontos(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
			
			File arquivo = new File(path+nomeArquivo);
			
			if(arquivo.exists()) {
				
				String linha = null;
				
				try {
					
					FileReader arquivoLido = new FileReader(path+nomeArquivo);
					leitor = new BufferedReader(arquivoLido);
					
					String sql;
					
					Conexao.con.setAutoCommit(false);

					
					// When a row's key already exists, it keeps its other columns and takes only
					// the new valor and justificativa.
					sql = "INSERT INTO servidores_pensionistas_vantagens_descontos (usuario,matricula,cpf,codigo_cargo,ano,mes,tipo_folha,codigo,valor,justificativa) VALUES (?,?,?,?,?,?,?,?,?,?)ON DUPLICATE KEY UPDATE valor=values(valor),justificativa=values(justificativa);";
					
					Conexao.ps = Conexao.con.prepareStatement(sql);
					
					while((linha=leitor.readLine())!=null) {
						
						// Every line must be at least 169 characters long, since the last field
						// ends there. A shorter line throws and aborts the import before this
						// method commits anything. The month (40–42) comes before the year
						// (42–46).
						matricula = linha.substring(6, 21).trim();
						cpf = linha.substring(29, 40).trim();
						codigoCargo = linha.substring(21, 29).trim();
						ano = Integer.parseInt(linha.substring(42, 46).trim());
						mes = Integer.parseInt(linha.substring(40, 42).trim());
						tipoFolha = Integer.parseInt(linha.substring(46, 47).trim());
						codigo = linha.substring(47, 53).trim();
						// Converts the Brazilian number format: "1.234,56" drops the dot to give
						// "1234,56", and then the comma becomes a point, giving 1234.56.
						valor = Double.parseDouble(linha.substring(53, 69).trim().replace(".", "").replace(",", "."));
						justificativa = linha.substring(69, 169).trim();
						
						//PEGANDO VARIAVEIS E INSERINDO COMO PARAMETROS NO SQL
						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,matricula);
						Conexao.ps.setString(3,cpf);
						Conexao.ps.setString(4, codigoCargo);
						Conexao.ps.setInt(5,ano);
						Conexao.ps.setInt(6,mes);
						Conexao.ps.setInt(7,tipoFolha);
						Conexao.ps.setString(8,codigo);
						Conexao.ps.setDouble(9,valor);
						Conexao.ps.setString(10,justificativa);
						
						//ADICIONANDO NO LOTE
						Conexao.ps.addBatch();
						
					}
					
					
					//EXECUTA O SQL
					Conexao.ps.executeBatch();
					Conexao.con.commit();
					
					leitor.close();
					arquivoLido.close();
					Conexao.con.setAutoCommit(true);
				} catch(Exception e) {
					e.printStackTrace();
					throw Conexao.desfazer(e, leitor);
				}		
				
			}
					
	}
	
}
