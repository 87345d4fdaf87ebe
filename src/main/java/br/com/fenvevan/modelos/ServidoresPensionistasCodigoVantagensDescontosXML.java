/*
 * Imports codes from an XML file whose root holds ItemCodigoVantagemDesconto children into
 * servidores_pensionistas_cod_vantagens_descontos for the user in telaLogin.ID. Each item appends
 * a four-placeholder row to a growing INSERT string and four values to valores. Full statements
 * run inside the loop, the remainder runs after it, and one commit covers them all. When a key
 * already exists, only tipo and descricao are overwritten.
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

public class ServidoresPensionistasCodigoVantagensDescontosXML {

	private String codigo;
	private int tipo;
	private String descricao;

	public void getServidoresPensionistasCodigoVantagensDescontosXML(String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				documento = builder.build(path + nomeArquivo);
				Element cadastroCodigoVantagensDescontos = documento.getRootElement();
				List<Element> listaElementosFilhos = cadastroCodigoVantagensDescontos.getChildren();

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_cod_vantagens_descontos "
						+ "(usuario,codigo,tipo,descricao) VALUES ";

				// Rows are flushed in groups of 1001. When ponteiro reaches 1001 the statement
				// runs and ponteiro drops to 0, and the increment below restores it to 1. The next
				// item therefore opens a fresh VALUES list without a leading comma.
				int ponteiro = 1;
				List<Object> valores = new ArrayList<Object>();
				for (Element e : listaElementosFilhos) {
					if (e.getName().equalsIgnoreCase("ItemCodigoVantagemDesconto")) {
						codigo = e.getChildText("CodigoVantagemDesconto");
						// TipoLancamento is parsed without trim, so surrounding whitespace or a
						// missing element makes parseInt throw, and the import ends in
						// Conexao.desfazer.
						tipo = Integer.parseInt(e.getChildText("TipoLancamento"));
						descricao = e.getChildText("Descricao");

						if (ponteiro == 1) {
							sql += "(?, ?, ?, ?)";
						} else {
							sql += ", (?, ?, ?, ?)";
						}
						valores.add(telaLogin.ID);
						// A missing CodigoVantagemDesconto or Descricao child gives null from
						// getChildText, and String.valueOf turns that into the text "null".
						valores.add(String.valueOf(codigo));
						valores.add(String.valueOf(tipo));
						valores.add(String.valueOf(descricao));

						if (ponteiro == 1001) {
							sql += " ON DUPLICATE KEY UPDATE tipo=values(tipo),descricao=values(descricao);";

							Conexao.ps = Conexao.con.prepareStatement(sql);
							for (int i = 0; i < valores.size(); i++) {
								Conexao.ps.setObject(i + 1, valores.get(i));
							}
							Conexao.ps.executeUpdate();

							valores.clear();
							ponteiro = 0;
							sql = "INSERT INTO servidores_pensionistas_cod_vantagens_descontos "
									+ "(usuario,codigo,tipo,descricao) VALUES ";

						}
						ponteiro++;
					}
				}
				sql += " ON DUPLICATE KEY UPDATE tipo=values(tipo),descricao=values(descricao);";

				if (!valores.isEmpty()) {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					for (int i = 0; i < valores.size(); i++) {
						Conexao.ps.setObject(i + 1, valores.get(i));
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
