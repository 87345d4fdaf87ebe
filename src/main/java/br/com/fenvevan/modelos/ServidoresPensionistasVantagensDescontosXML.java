/*
 * Reads an XML file of pay items and upserts each ItemVantagemDesconto child of the root into
 * servidores_pensionistas_vantagens_descontos. Rows are gathered into multi-row INSERT statements
 * with every placeholder bound as a string. A statement is sent each time 1001 rows build up, then
 * once more for the rest. Autocommit is turned off first, so every chunk is committed together at
 * the end.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ServidoresPensionistasVantagensDescontosXML {
	private String matricula;
	private String cpf;
	private String codigoCargo;
	private int ano;
	private int mes;
	private int tipoFolha;
	private String codigo;
	private double valor;

/**
 * The file is path plus nomeArquivo joined as given. If the file does not exist, nothing is done.
 */
public void getServidoresPensionistasVantagensDescontosXML(String path, String nomeArquivo) {
		
		//ARQUIVO XML
		File arquivo = new File (path+nomeArquivo);
		if(arquivo.exists()) {
		
			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
			try {
				//Cria um objeto documento com o caminho do arquivo XML
				documento = builder.build(path+nomeArquivo);
				
				//Obtem o XML		
				Element cadastroVantagensDescontos = documento.getRootElement();		
						
				//Cria uma lista o nome do elemento do cadastro de vantagens e descontos em forma de uma lista
				List<Element> listaElementosFilhos = cadastroVantagensDescontos.getChildren();
				
				Conexao.con.setAutoCommit(false);
				// The same prefix is restored after each flush, and both copies list the nine
				// columns in the order the values are added below.
				String sql = "INSERT INTO servidores_pensionistas_vantagens_descontos (usuario,matricula,cpf,codigo_cargo,ano,mes,tipo_folha,codigo,valor) VALUES ";
				//VALORES DOS PARAMETROS DO SQL, NA ORDEM DOS "?"
				List<String> parametros = new ArrayList<String>();
				
				// Counts the rows in the current statement, starting at 1 so the first tuple gets
				// no leading comma.
				int ponteiro = 1;
							
				for(Element e : listaElementosFilhos) {
					
					// Other children of the root are skipped and do not advance the counter.
					if(e.getName().equalsIgnoreCase("ItemVantagemDesconto")){
												
						matricula = e.getChildText("Matricula");
						cpf = e.getChildText("CPFServidor");
						codigoCargo = e.getChildText("CodigoCargo");
						// These three children must exist and hold integers, because a missing one
						// gives null, the trim throws and the import is aborted.
						ano = Integer.parseInt(e.getChildText("AnoFolha").trim());
						mes = Integer.parseInt(e.getChildText("MesFolha").trim());
						tipoFolha = Integer.parseInt(e.getChildText("TipoFolha").trim());
						codigo = e.getChildText("CodigoVantagemDesconto");
						valor = Double.parseDouble(e.getChildText("ValorVantagemDesconto"));
						
							
						if(ponteiro == 1) {
							sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
						}else {
							sql += ", (?, ?, ?, ?, ?, ?, ?, ?, ?)";
						}
						// Every value goes in as a string. A missing text child becomes the word
						// "null" through String.valueOf, and valor is written in Java's double
						// form, such as 1500.0.
						parametros.add(String.valueOf(telaLogin.ID));
						parametros.add(String.valueOf(matricula));
						parametros.add(String.valueOf(cpf));
						parametros.add(String.valueOf(codigoCargo));
						parametros.add(String.valueOf(ano));
						parametros.add(String.valueOf(mes));
						parametros.add(String.valueOf(tipoFolha));
						parametros.add(String.valueOf(codigo));
						parametros.add(String.valueOf(valor));
						
						// The counter starts at 1 and, after a flush, is reset to 0 and then
						// incremented. So each full statement holds 1001 rows, which is 9009
						// placeholders.
						if(ponteiro == 1001) {
							
							sql += " ON DUPLICATE KEY UPDATE valor=values(valor);";
							
							//EXECUTA O SQL
							Conexao.ps = Conexao.con.prepareStatement(sql);
							for(int i = 0; i < parametros.size(); i++) {
								Conexao.ps.setString(i + 1, parametros.get(i));
							}
							Conexao.ps.executeUpdate();
							
							ponteiro = 0;
							parametros.clear();
							sql = "INSERT INTO servidores_pensionistas_vantagens_descontos (usuario,matricula,cpf,codigo_cargo,ano,mes,tipo_folha,codigo,valor) VALUES ";
							
						}
						ponteiro++;						
					}					
				}
				
				// Rows left after the last full chunk are sent here. If the count was an exact
				// multiple of 1001, the list is empty and nothing more is executed, but the commit
				// still runs.
				sql += " ON DUPLICATE KEY UPDATE valor=values(valor);";
				//EXECUTA O SQL
				if (!parametros.isEmpty()) {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					for(int i = 0; i < parametros.size(); i++) {
						Conexao.ps.setString(i + 1, parametros.get(i));
					}
					Conexao.ps.executeUpdate();
				}
				Conexao.con.commit();
				Conexao.con.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				throw Conexao.desfazer(e);
			}

		
		}
	
	}
}
