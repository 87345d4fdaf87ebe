/*
 * Reads an XML payroll file whose root holds ItemFolha children and upserts them into
 * servidores_pensionistas_folha for the user in telaLogin.ID. Each item contributes eight values
 * and an eight-placeholder row to a multi-row INSERT. Full statements are executed during the loop
 * and the remainder after it, all under one transaction committed at the end. Any exception is
 * handed to Conexao.desfazer and its result is thrown, and a missing file does nothing.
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

public class ServidoresPensionistasFolhaXML {

	private String matricula;
	private String cpf;
	private int ano;
	private int mes;
	private int tipo;
	private double baseCalculoPrevidenciario;
	private double baseCalculoIR;

	public void getServidoresPensionistasFolhaXML(String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				documento = builder.build(path + nomeArquivo);
				Element cadastroFolha = documento.getRootElement();
				List<Element> listaElementosFilhos = cadastroFolha.getChildren();

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_folha "
						+ "(usuario,matricula,cpf,ano,mes,tipo,base_calculo_previdencia,base_calculo_ir) VALUES ";

				// ponteiro counts rows in the current statement, starting at 1. Each flush at 1001
				// resets it through 0 back to 1, so a statement holds at most 1001 rows, or 8008
				// parameters.
				int ponteiro = 1;
				List<Object> valores = new ArrayList<Object>();

				for (Element e : listaElementosFilhos) {
					if (e.getName().equalsIgnoreCase("ItemFolha")) {
						matricula = e.getChildText("Matricula");
						cpf = e.getChildText("CPFServidor");
						ano = Integer.parseInt(e.getChildText("AnoFolha"));
						mes = Integer.parseInt(e.getChildText("MesFolha"));
						tipo = Integer.parseInt(e.getChildText("TipoFolha"));

						// The dots are removed and the comma becomes a decimal point, so
						// "12.500,00" parses to 12500.0. A missing BaseCalcPrevServidor or
						// BaseCalculoIR element makes trim throw.
						baseCalculoPrevidenciario = Double.parseDouble(
								e.getChildText("BaseCalcPrevServidor").trim().replace(".", "").replace(",", "."));
						baseCalculoIR = Double.parseDouble(
								e.getChildText("BaseCalculoIR").trim().replace(".", "").replace(",", "."));

						if (ponteiro == 1) {
							sql += "(?, ?, ?, ?, ?, ?, ?, ?)";
						} else {
							sql += ", (?, ?, ?, ?, ?, ?, ?, ?)";
						}
						// Every value except the user id is bound as a String, including ano, mes
						// and the two bases. For example, 1234.56 is sent as "1234.56", while
						// String.valueOf on a double of ten million or more gives exponent form
						// such as "1.0E7".
						valores.add(telaLogin.ID);
						valores.add(String.valueOf(matricula));
						valores.add(String.valueOf(cpf));
						valores.add(String.valueOf(ano));
						valores.add(String.valueOf(mes));
						valores.add(String.valueOf(tipo));
						valores.add(String.valueOf(baseCalculoPrevidenciario));
						valores.add(String.valueOf(baseCalculoIR));

						if (ponteiro == 1001) {
							// On a duplicate key only the two bases are replaced, and matricula,
							// cpf, ano, mes and tipo keep their stored values.
							sql += " ON DUPLICATE KEY UPDATE base_calculo_previdencia=values(base_calculo_previdencia),base_calculo_ir=values(base_calculo_ir);";

							Conexao.ps = Conexao.con.prepareStatement(sql);
							for (int i = 0; i < valores.size(); i++) {
								Conexao.ps.setObject(i + 1, valores.get(i));
							}
							Conexao.ps.executeUpdate();

							valores.clear();
							ponteiro = 0;
							sql = "INSERT INTO servidores_pensionistas_folha "
									+ "(usuario,matricula,cpf,ano,mes,tipo,base_calculo_previdencia,base_calculo_ir) VALUES ";
						}
						ponteiro++;
					}
				}
				sql += " ON DUPLICATE KEY UPDATE base_calculo_previdencia=values(base_calculo_previdencia),base_calculo_ir=values(base_calculo_ir);";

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
