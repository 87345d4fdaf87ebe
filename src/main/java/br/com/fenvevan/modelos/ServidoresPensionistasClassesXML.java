/*
 * Reads an XML file whose root holds ItemClasseNivelFaixa children and upserts each one, tagged
 * with telaLogin.ID, into servidores_pensionistas_classes over the shared Conexao connection. Rows
 * are packed into multi-row INSERT statements, which run as they fill, and the leftover rows are
 * sent after the loop. Autocommit is switched off first, so every statement is committed together
 * at the end. Any exception goes to Conexao.desfazer, and what it returns is thrown. A path that
 * does not exist does nothing.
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

public class ServidoresPensionistasClassesXML {

	/**
	 * Scratch fields overwritten for each item, so after a call they hold the last item's values.
	 */
	private String codigoCargo;
	private String codigo;
	private String nome;
	private double vencimento;

	public void getServidoresPensionistasClassesXML(String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities are not resolved and no external DTD is
			// loaded while the file is parsed.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				documento = builder.build(path + nomeArquivo);
				Element cadastroClasses = documento.getRootElement();
				List<Element> listaElementosFilhos = cadastroClasses.getChildren();

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_classes "
						+ "(usuario,codigo_cargo,codigo,nome,vencimento) VALUES ";

				// ponteiro is the 1-based row position inside the current statement. At 1001 the
				// statement is closed and run, then the reset to 0 plus the increment below bring
				// it back to 1. With 2500 items the statements carry 1001, 1001 and 498 rows.
				int ponteiro = 1;
				List<Object> valores = new ArrayList<Object>();

				for (Element e : listaElementosFilhos) {
					if (e.getName().equalsIgnoreCase("ItemClasseNivelFaixa")) {
						codigoCargo = e.getChildText("CodigoCargo");
						codigo = e.getChildText("CodigoClasseNivelFaixa");
						nome = e.getChildText("Nome");
						// Amounts use dots for thousands and a comma for decimals, so " 1.234,56 "
						// becomes 1234.56. A missing VencimentoBase child makes getChildText
						// return null, and trim then throws.
						vencimento = Double.parseDouble(
								e.getChildText("VencimentoBase").trim().replace(".", "").replace(",", "."));

						if (ponteiro == 1) {
							sql += "(?, ?, ?, ?, ?)";
						} else {
							sql += ", (?, ?, ?, ?, ?)";
						}
						valores.add(telaLogin.ID);
						valores.add(String.valueOf(codigoCargo));
						valores.add(String.valueOf(codigo));
						valores.add(String.valueOf(nome));
						valores.add(String.valueOf(vencimento));

						if (ponteiro == 1001) {
							sql += " ON DUPLICATE KEY UPDATE nome=values(nome),vencimento=values(vencimento);";

							Conexao.ps = Conexao.con.prepareStatement(sql);
							for (int i = 0; i < valores.size(); i++) {
								Conexao.ps.setObject(i + 1, valores.get(i));
							}
							Conexao.ps.executeUpdate();

							valores.clear();
							ponteiro = 0;
							sql = "INSERT INTO servidores_pensionistas_classes "
									+ "(usuario,codigo_cargo,codigo,nome,vencimento) VALUES ";
						}
						ponteiro++;
					}
				}
				sql += " ON DUPLICATE KEY UPDATE nome=values(nome),vencimento=values(vencimento);";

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
