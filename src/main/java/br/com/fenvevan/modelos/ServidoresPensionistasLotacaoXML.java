package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Imports the ItemLotacao children of the XML root into servidores_pensionistas_lotacao. codigo
 * and nome hold only the item being read.
 */
public class ServidoresPensionistasLotacaoXML {
	private String codigo;
	private String nome;
	
	/**
	 * The file is path plus nomeArquivo joined as given, so path must end with a separator. If
	 * the file does not exist, nothing is done.
	 */
	public void getServidoresPensionistasLotacaoXML(String path, String nomeArquivo) {
		//ARQUIVO XML
		File arquivo = new File (path+nomeArquivo);
		if(arquivo.exists()) {
		
			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			// These three settings stop the parser from loading external entities or an external
			// DTD, so only the named file is read.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
			try {
			//Cria um objeto documento com o caminho do arquivo XML
				documento = builder.build(path+nomeArquivo);
				
			//Obtem o XML		
				Element cadastroLotacoes = documento.getRootElement();		
						
			//Cria uma listao nome do elemento do cadastro de lotações em forma de uma lista
				List<Element> listaElementosFilhos = cadastroLotacoes.getChildren();
				
				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_lotacao (usuario,codigo,nome) VALUES ";
				//VALORES DOS PARAMETROS DO SQL, NA ORDEM DOS "?"
				List<String> parametros = new ArrayList<String>();
				
				// Position of the next row in the block being built. 1 means the block is empty,
				// so that row gets no leading comma.
				int ponteiro = 1;
							
				for(Element e : listaElementosFilhos) {
					
					if(e.getName().equalsIgnoreCase("ItemLotacao")){
												
						codigo = e.getChildText("LotacaoCodigo");
						nome = e.getChildText("Nome");
						
						if(ponteiro == 1) {
							sql += "(?, ?, ?)";
						}else {
							sql += ", (?, ?, ?)";
						}
						parametros.add(String.valueOf(telaLogin.ID));
						parametros.add(String.valueOf(codigo));
						parametros.add(String.valueOf(nome));
						
						// Every 1001 rows (3003 placeholders) the block is sent and restarted.
						// ponteiro goes to 0 and the increment below brings it back to 1.
						if(ponteiro == 1001) {
							sql += " ON DUPLICATE KEY UPDATE nome=values(nome);";
							
							//EXECUTA O SQL
							Conexao.ps = Conexao.con.prepareStatement(sql);
							for(int i = 0; i < parametros.size(); i++) {
								Conexao.ps.setString(i + 1, parametros.get(i));
							}
							Conexao.ps.executeUpdate();
							
							ponteiro = 0;
							parametros.clear();
							sql = "INSERT INTO servidores_pensionistas_lotacao (usuario,codigo,nome) VALUES ";
							
						}
						ponteiro++;						
					}					
				}
				
				// Sends the rows left over after the last full block.
				sql += " ON DUPLICATE KEY UPDATE nome=values(nome);";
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
