/*
 * Parses an XML file with JDOM2 and inserts each ItemCargo child of the root element into
 * servidores_pensionistas_cargos, tagged with telaLogin.ID. Values build multi-row INSERT
 * statements of up to 1001 tuples, each run as soon as it fills. The remainder is run after the
 * loop. Everything is committed in one transaction on the shared Conexao connection, and a
 * repeated key overwrites nome, escolaridade_minima and carga_horaria_semanal.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class ServidoresPensionistasCargosXML {

	private String codigo, nome;
	private int escolaridadeMinima, cargaHorariaSemanal;
	
	public void getServidoresPensionistasCargosXML(String path, String nomeArquivo){
		
		
		File arquivo = new File(path+nomeArquivo);
		
		if (arquivo.exists()) {
												
			Document documento = null; 
				
			SAXBuilder builder = new SAXBuilder();
			// Não resolve entidades externas do XML
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			try {
				
				documento = builder.build(path+nomeArquivo);
								
				Element cadastroCargos = documento.getRootElement();
				
				List<Element> listaElementosFilhos = cadastroCargos.getChildren();
									
				Conexao.con.setAutoCommit(false);
								
				System.out.println("teste entrou");
				
				String sql =  "INSERT INTO servidores_pensionistas_cargos (usuario,codigo,nome,escolaridade_minima,carga_horaria_semanal) VALUES ";
				// Valores dos parâmetros do lote atual, na ordem dos "?"
				List<Object> valores = new ArrayList<Object>();
				
				int ponteiro = 1;		
								
				for(Iterator<Element> it = listaElementosFilhos.iterator(); it.hasNext();){
																							
					Element e = it.next();
											
					// Other children are skipped and do not advance ponteiro, so only ItemCargo
					// elements count toward a group.
					if(e.getName().equalsIgnoreCase("ItemCargo")){
						
						// getChildText keeps the element text as written, whitespace included, and
						// gives null for a missing child, so a missing Escolaridade makes parseInt
						// throw.
						codigo = e.getChildText("CodigoCargo");
						nome = e.getChildText("Nome");
						escolaridadeMinima = Integer.parseInt(e.getChildText("Escolaridade"));
						
						String cargaHoraria = e.getChildTextTrim("CargaHoraria");
						if(cargaHoraria != null && !cargaHoraria.isEmpty()){
							cargaHorariaSemanal = Integer.parseInt(cargaHoraria);
						}else{
							// A missing or blank CargaHoraria is stored as 44.
							cargaHorariaSemanal = 44;
						}
						
						if (ponteiro == 1) {
							sql = sql+"(?, ?, ?, ?, ?)";
						} else {
							sql = sql+", (?, ?, ?, ?, ?)";
						}
						valores.add(telaLogin.ID);
						valores.add(codigo);
						valores.add(nome);
						valores.add(escolaridadeMinima);
						valores.add(cargaHorariaSemanal);
						
						// A full group of 1001 tuples binds 5005 parameters, five per element in
						// placeholder order.
						if (ponteiro == 1001) {
							sql = sql	+ " ON DUPLICATE KEY UPDATE nome=values(nome),escolaridade_minima=values(escolaridade_minima),carga_horaria_semanal=values(carga_horaria_semanal);";
							
								Conexao.ps = Conexao.con.prepareStatement(sql);
								for (int i = 0; i < valores.size(); i++) {
									Conexao.ps.setObject(i + 1, valores.get(i));
								}
								Conexao.ps.executeUpdate();
								valores.clear();
								
								// Set to 0 so the ponteiro++ below makes it 1 and the next element
								// opens a new statement without a comma.
								ponteiro = 0;
								sql = "INSERT INTO servidores_pensionistas_cargos (usuario,codigo,nome,escolaridade_minima,carga_horaria_semanal) VALUES ";
							
						}
						ponteiro++;
						
					}
				}
				
				sql = sql	+ " ON DUPLICATE KEY UPDATE nome=values(nome),escolaridade_minima=values(escolaridade_minima),carga_horaria_semanal=values(carga_horaria_semanal);";
				
				// Skipped when no ItemCargo remained after the last full group, since VALUES would
				// then have no tuple.
				if (!valores.isEmpty()) {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					for (int i = 0; i < valores.size(); i++) {
						Conexao.ps.setObject(i + 1, valores.get(i));
					}
					System.out.println(Conexao.ps);
					Conexao.ps.executeUpdate();
				}
				Conexao.con.commit();
				Conexao.con.setAutoCommit(true);
				
			} catch (Exception e){
				e.printStackTrace();
				// No reader exists in this path, so only the exception is passed on.
				throw Conexao.desfazer(e);
			}
			
		
		}
		
	}
	
	
	
}
