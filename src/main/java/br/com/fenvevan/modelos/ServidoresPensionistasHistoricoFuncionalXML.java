/*
 * Reads an XML file whose root holds ItemHistoricoFuncional children and upserts them into
 * servidores_pensionistas_historico_funcional for the user in telaLogin.ID. Each item adds nine
 * values and a nine-placeholder row to a multi-row INSERT. The statement runs whenever it reaches
 * 1001 rows, and once more for the remainder. Autocommit is off throughout, so one commit at the
 * end covers every group. Exceptions pass through Conexao.desfazer and its result is thrown, and a
 * missing file does nothing.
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

public class ServidoresPensionistasHistoricoFuncionalXML {

	private String matricula;
	private String cpf;
	private String codigoCargo;
	private int codigoVinculo;
	private String dataAdmissao;
	private int tipoAto;
	private String dataMovimentacao;
	private String lotacao;

	public void getServidoresPensionistasHistoricoFuncionalXML(String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			Document documento = null;
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			try {
				documento = builder.build(path + nomeArquivo);
				Element cadastroHistoricoFuncional = documento.getRootElement();
				List<Element> listaElementosFilhos = cadastroHistoricoFuncional.getChildren();

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_historico_funcional "
						+ "(usuario,matricula,cpf,codigo_cargo,codigo_vinculo,data_admissao,tipo_ato,data_movimentacao,lotacao) VALUES ";

				// ponteiro is the row position in the statement being built. A full statement
				// therefore binds 1001 rows times nine placeholders, 9009 parameters, before
				// ponteiro returns to 1.
				int ponteiro = 1;
				List<Object> valores = new ArrayList<Object>();

				for (Element e : listaElementosFilhos) {
					if (e.getName().equalsIgnoreCase("ItemHistoricoFuncional")) {
						matricula = e.getChildText("Matricula");
						cpf = e.getChildText("CPFServidor");
						codigoCargo = e.getChildText("CodigoCargo");
						// TipoVinculo and TipoAtoPessoal are trimmed before parseInt, so padded
						// numbers parse, but an absent element still throws on trim.
						codigoVinculo = Integer.parseInt(e.getChildText("TipoVinculo").trim());
						dataAdmissao = e.getChildText("DataAdmissao");
						tipoAto = Integer.parseInt(e.getChildText("TipoAtoPessoal").trim());
						dataMovimentacao = e.getChildText("DataMovimentacao");
						lotacao = e.getChildText("Lotacao");

						if (ponteiro == 1) {
							sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?)";
						} else {
							sql += ", (?, ?, ?, ?, ?, ?, ?, ?, ?)";
						}
						valores.add(telaLogin.ID);
						valores.add(String.valueOf(matricula));
						valores.add(String.valueOf(cpf));
						valores.add(String.valueOf(codigoCargo));
						valores.add(String.valueOf(codigoVinculo));
						// Both dates are bound as the raw element text with no parsing here. A
						// missing date element becomes the string "null" through String.valueOf.
						valores.add(String.valueOf(dataAdmissao));
						valores.add(String.valueOf(tipoAto));
						valores.add(String.valueOf(dataMovimentacao));
						valores.add(String.valueOf(lotacao));

						if (ponteiro == 1001) {
							// On a duplicate key only codigo_vinculo, data_movimentacao and
							// lotacao are replaced, while data_admissao and tipo_ato keep their
							// stored values.
							sql += " ON DUPLICATE KEY UPDATE codigo_vinculo=values(codigo_vinculo), data_movimentacao=values(data_movimentacao), lotacao=values(lotacao);";

							Conexao.ps = Conexao.con.prepareStatement(sql);
							for (int i = 0; i < valores.size(); i++) {
								Conexao.ps.setObject(i + 1, valores.get(i));
							}
							Conexao.ps.executeUpdate();

							valores.clear();
							ponteiro = 0;
							sql = "INSERT INTO servidores_pensionistas_historico_funcional "
									+ "(usuario,matricula,cpf,codigo_cargo,codigo_vinculo,data_admissao,tipo_ato,data_movimentacao,lotacao) VALUES ";
						}
						ponteiro++;
					}
				}
				sql += " ON DUPLICATE KEY UPDATE codigo_vinculo=values(codigo_vinculo), data_movimentacao=values(data_movimentacao), lotacao=values(lotacao);";

				// valores holds the items after the last full group, so a file with none of them, or
				// with a multiple of 1001, skips the final statement.
				if (!valores.isEmpty()) {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					for (int i = 0; i < valores.size(); i++) {
						Conexao.ps.setObject(i + 1, valores.get(i));
					}
					Conexao.ps.executeUpdate();
				}
				// The commit covers the groups executed inside the loop as well as the remainder,
				// because autocommit has been off since before the first statement.
				Conexao.con.commit();
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				throw Conexao.desfazer(e);
			}
		}
	}
}
