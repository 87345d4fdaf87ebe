/*
 * Imports the ItemServidor children of an XML file's root into servidores_pensionistas and tags
 * each row with telaLogin.ID. Rows are packed into multi-row upserts of four string parameters
 * each. A statement is sent every 1001 rows and once more for the remainder, all inside one
 * transaction committed at the end.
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

public class ServidoresPensionistasXML {
	private String cpf;
	private String nome;
	private String sexo;
	
	
	//METODO PARA INSERIR NO SQL
	public void getServidoresPensionistasXML(String path, String nomeArquivo) {
		
		//ARQUIVO XML
		File arquivo = new File(path+nomeArquivo);
		if(arquivo.exists()) {
			
			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			try {
				//CRIA UM OBJETO COM O CAMINHO DO ARUIVO XML
				documento = builder.build(path+nomeArquivo);
				
				//OBTEM O XML
				Element cadastroServidores = documento.getRootElement();
				
				//CRIA UMA LISTA DO NOME DO ELEMENTO DO ARQUIVO XML QUE SERá IMPORTADO
				List<Element> listaElementosFilhos = cadastroServidores.getChildren();
				
				//SQL
				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas (usuario,cpf,nome,sexo) VALUES ";
				//VALORES DOS PARAMETROS DO SQL, NA ORDEM DOS "?"
				List<String> parametros = new ArrayList<String>();
				
				int ponteiro = 1;
				
				//PEGA O VALOR DENTRO DA TAG E ATRIBUI A UMA VARIAVEL		
				for(Element e : listaElementosFilhos) {
					
					// Tag names are compared without regard to case, so itemservidor also counts,
					// and children with other names add nothing.
					if(e.getName().equalsIgnoreCase("ItemServidor")){
												
						cpf = e.getChildText("CPFServidor");
						nome = e.getChildText("NomeServidor");
						sexo = e.getChildText("Sexo");
						
							
						if(ponteiro == 1) {
							sql += "(?, ?, ?, ?)";
						}else {
							sql += ", (?, ?, ?, ?)";
						}
						// A missing CPFServidor, NomeServidor or Sexo child reaches the database
						// as the text "null", because String.valueOf turns the null from
						// getChildText into that word.
						parametros.add(String.valueOf(telaLogin.ID));
						parametros.add(String.valueOf(cpf));
						parametros.add(String.valueOf(nome));
						parametros.add(String.valueOf(sexo));
						
						// After a reset the counter goes from 0 to 1, so every flushed statement
						// carries 1001 rows and 4004 placeholders.
						if(ponteiro == 1001) {
							
							// On a key clash, the existing row is overwritten with the new cpf,
							// nome and sexo.
							sql += " ON DUPLICATE KEY UPDATE cpf=values(cpf),nome=values(nome),sexo=values(sexo);";
							
							//EXECUTA O SQL
							Conexao.ps = Conexao.con.prepareStatement(sql);
							for(int i = 0; i < parametros.size(); i++) {
								Conexao.ps.setString(i + 1, parametros.get(i));
							}
							Conexao.ps.executeUpdate();
							
							ponteiro = 0;
							parametros.clear();
							sql = "INSERT INTO servidores_pensionistas (usuario,cpf,nome,sexo) VALUES ";
							
						}
						ponteiro++;						
					}					
				}
				
				// The tail statement is completed even when it holds no rows, and the check below
				// then skips executing it. This happens when the file has no ItemServidor or the
				// count is an exact multiple of 1001, and the commit still runs.
				sql += " ON DUPLICATE KEY UPDATE cpf=values(cpf),nome=values(nome),sexo=values(sexo);";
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
