/*
 * Drives each importer the way the import screen calls it, with a month, a year, a folder and a
 * file name, and then compares the committed rows of its table with expected rows joined by "|".
 * The static fields build every test file once, either as fixed-width lines from Banco.l or as one
 * XML line from Banco.item, and register its lines in ARQUIVOS under the file name. Before each
 * test, limpar empties all tables, sets the logged user to 7 and creates a new temporary folder.
 * The test then writes its file there and calls the importer. Banco.consultar reads through its
 * own connection, so a row counts only once the importer has committed it.
 */
package br.com.fenvevan.modelos;

import static br.com.fenvevan.Banco.consultar;
import static br.com.fenvevan.Banco.item;
import static br.com.fenvevan.Banco.l;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.fenvevan.Banco;
import br.com.fenvevan.classes.Conexao;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Um teste por importador, chamado como telaImportar o chama, com um arquivo do layout de 2024
 * (ou XML). ARQUIVOS guarda todos eles, com o nome que o arquivo tem na pasta.
 */
public class ImportadoresTest {

	/**
	 * Maps a file name to the lines written for it, filled by arquivo while the class initializes.
	 * Being a LinkedHashMap, it keeps the files in the order the fields declare them. A second
	 * file with the same name would replace the first.
	 */
	public static final Map<String, String[]> ARQUIVOS = new LinkedHashMap<String, String[]>();
	/**
	 * PREFIXO is "000000" + "03" + "2024" = "000000032024", so for example the Acao file is named
	 * "000000032024Acao.txt". Tests for other years build their names by hand with the same
	 * pattern, such as "000000032013Empenhos.txt".
	 */
	static final String MES = "03", ANO = "2024", PREFIXO = "000000" + MES + ANO;
	/**
	 * Replaced by limpar before every test, so a test never sees the files written by another.
	 */
	String pasta;

	/**
	 * Returns the name rather than the lines, so a static field can hold the name while the map
	 * holds the content that gravar needs later.
	 */
	static String arquivo(String nome, String... linhas) {
		ARQUIVOS.put(nome, linhas);
		return nome;
	}

	/**
	 * All items go inside a single Cadastro root with no separators, so the XML file is one line.
	 */
	static String xml(String nome, String... itens) {
		return arquivo(nome, "<Cadastro>" + String.join("", itens) + "</Cadastro>");
	}

	/**
	 * Writes the registered lines joined by "\n" into this test's folder. It returns the name so
	 * the call can be nested directly as the importer's file argument. The name must have been
	 * registered through arquivo or xml first.
	 */
	String gravar(String nome) throws Exception {
		Banco.gravar(pasta, nome, ARQUIVOS.get(nome));
		return nome;
	}

	/**
	 * JUnit runs this before each test. Truncating every table makes each test's expected list
	 * complete, and setting the user to 7 is why the usuario columns expect 7.
	 */
	@Before
	public void limpar() throws Exception {
		Banco.limpar();
		pasta = Banco.pasta();
	}

	/**
	 * Each record is 6+6+70+1+6 = 89 characters wide. The leading "000001" and trailing "000002"
	 * are stored in tce1 and tce2, as the expected rows show.
	 */
	static final String ACAO = arquivo(PREFIXO + "Acao.txt",
			l("000001", 6, "1001", 6, "Construcao de escolas", 70, "1", 1, "000002", 6),
			l("000001", 6, "2002", 6, "Manutencao da frota", 70, "2", 1, "000002", 6));

	@Test
	public void acao() throws Exception {
		// The line carries no year of its own, so the 2024 in the ano column can only come from
		// the ANO argument.
		new Acao().getAcao(MES, ANO, pasta, gravar(ACAO));
		assertEquals(asList("7|000001|2024|1001|Construcao de escolas|1|000002", "7|000001|2024|2002|Manutencao da frota|2|000002"),
				consultar("SELECT usuario,tce1,ano,cod_acao,denom_acao,indet_acao,tce2 FROM acao ORDER BY cod_acao"));
	}

	/**
	 * The first record's RG is "12.345.678" in an 11-character field, while the second has no
	 * punctuation.
	 */
	static final String AGENTE_POLITICO = arquivo(PREFIXO + "AgentePolitico.txt",
			l("000001", 6, "12345678909", 11, "12.345.678", 11, "SSP", 10, "Maria da Silva", 60, "Cidade Exemplo", 60, "SP", 2,
					"maria@exemplo.example", 50, "1", 1, "000002", 6),
			l("000001", 6, "98765432100", 11, "98765432101", 11, "SSP", 10, "Joao Souza", 60, "Outra Cidade", 60, "RJ", 2,
					"joao@exemplo.example", 50, "2", 1, "000002", 6));

	@Test
	public void agentePolitico() throws Exception {
		new AgentePolitico().getAgentePolitico(MES, ANO, pasta, gravar(AGENTE_POLITICO));
		// The first RG is expected as "12345678", without its dots, while the unpunctuated RG of
		// the second record is stored as written.
		assertEquals(asList("12345678909|12345678|SSP|Maria da Silva|Cidade Exemplo|SP|maria@exemplo.example|1",
				"98765432100|98765432101|SSP|Joao Souza|Outra Cidade|RJ|joao@exemplo.example|2"),
				consultar("SELECT cpf,rg,orgao_exp,nome,municipio,uf,email,tipo_agente FROM agentepolitico ORDER BY cpf"));
	}

	/**
	 * Widths 6,12,3,6,60,1,6,6. The "000010" field lands in n_ug, and the record has no field that
	 * fills cod_conta_corresp.
	 */
	static final String CADASTRO_CONTAS = arquivo(PREFIXO + "CadastroContas.txt",
			l("000001", 6, "12345", 12, "001", 3, "1234", 6, "Conta Movimento", 60, "1", 1, "000010", 6, "000002", 6),
			l("000001", 6, "67890", 12, "104", 3, "5678", 6, "Conta Aplicacao", 60, "2", 1, "000010", 6, "000002", 6));

	@Test
	public void cadastroContas() throws Exception {
		new CadastroContas().getCadastroContas(MES, ANO, pasta, gravar(CADASTRO_CONTAS));
		// cod_conta_corresp is expected to be SQL NULL, which consultar renders as the text
		// "null".
		assertEquals(asList("12345|001|1234|Conta Movimento|null|1|000010", "67890|104|5678|Conta Aplicacao|null|2|000010"),
				consultar("SELECT n_conta,cod_banco,cod_agencia,tit_conta,cod_conta_corresp,tipo_conta,n_ug FROM cadastrocontas ORDER BY n_conta"));
	}

	/**
	 * The first description holds an apostrophe and a single backslash (written "\\" in Java). The
	 * expected row checks that both reach the column unchanged.
	 */
	static final String ELENCO_CONTAS = arquivo(PREFIXO + "ElencoContas.txt",
			l("000001", 6, "2024", 4, "111110100", 20, "Caixa", 80, "11111", 8, "Registra o caixa d'agua em C:\\caixa", 120, "1", 1, "Debita pelas entradas", 200,
					"S", 1, "1", 1, "A", 1, "111110000", 20, "7", 2, "01", 2, "000002", 6),
			l("000001", 6, "2024", 4, "211110100", 20, "Fornecedores", 80, "21111", 8, "Registra as obrigacoes", 120, "2", 1,
					"Credita pelas obrigacoes", 200, "S", 1, "1", 1, "P", 1, "211110000", 20, "7", 2, "02", 2, "000002", 6));

	@Test
	public void elencoContas() throws Exception {
		// The nivel_conta field is "7" in a 2-character field, and it is expected back as "7"
		// without its padding space.
		new ElencoContas().getElencoContas(MES, ANO, pasta, gravar(ELENCO_CONTAS));
		assertEquals(asList("7|2024|111110100|Caixa|11111|Registra o caixa d'agua em C:\\caixa|1|Debita pelas entradas|S|1|A|111110000|7|01",
				"7|2024|211110100|Fornecedores|21111|Registra as obrigacoes|2|Credita pelas obrigacoes|S|1|P|211110000|7|02"),
				consultar("SELECT usuario,ano_criacao_contabil,cod_conta_contabil,tit_conta_contabil,cod_conta_red,funcao_conta,natureza_saldo,"
						+ "funcionamento_conta,escriturada,sistema_contabil,tipo_conta,conta_superior,nivel_conta,tipo_conta_corrente "
						+ "FROM elencocontas ORDER BY cod_conta_contabil"));
	}

	/**
	 * Shared by three estorno-style importers, so one line layout covers them: widths
	 * 6,4,10,7,7,8,16,150,6 add up to 214 characters. The historico argument only varies the text.
	 * For example, "25032024" is expected as 2024-03-25 and "1234,56" as 1234.56. The second date
	 * falls in April, outside MES 03, and is still expected to be stored.
	 */
	static String[] estornos(String historico) {
		return new String[] {
				l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "25032024", 8, "1234,56", 16, historico + " parcial", 150, "000002", 6),
				l("000001", 6, "2024", 4, "0201", 10, "16", 7, "1", 7, "02042024", 8, "50,00", 16, historico + " total", 150, "000002", 6) };
	}

	/**
	 * Same lines as the other estornos, with "Estorno" as the historico.
	 */
	static final String EMPENHO_ESTORNO = arquivo(PREFIXO + "EmpenhoEstorno.txt", estornos("Estorno"));

	@Test
	public void empenhoEstorno() throws Exception {
		new EmpenhoEstorno().getEmpenhoEstorno(MES, ANO, pasta, gravar(EMPENHO_ESTORNO));
		assertEquals(asList("2024|0201|15|1|2024-03-25|1234.56|Estorno parcial", "2024|0201|16|1|2024-04-02|50.00|Estorno total"),
				consultar("SELECT ano_emissao_emp,cod_uni_orc,n_emp,n_est,data_est,valor_est,hist_est FROM empenhoestorno ORDER BY n_emp"));
	}

	/**
	 * Same layout again. The test expects n_ref and data_ref to take the positions that n_est and
	 * data_est take in the other tables.
	 */
	static final String EMPENHO_REFORCO = arquivo(PREFIXO + "EmpenhoReforco.txt", estornos("Reforco"));

	@Test
	public void empenhoReforco() throws Exception {
		new EmpenhoReforco().getEmpenhoReforco(MES, ANO, pasta, gravar(EMPENHO_REFORCO));
		// The historico of a reforço is read from the hist_est column of empenhoreforco.
		assertEquals(asList("2024|0201|15|1|2024-03-25|1234.56|Reforco parcial", "2024|0201|16|1|2024-04-02|50.00|Reforco total"),
				consultar("SELECT ano_emissao_emp,cod_uni_orc,n_emp,n_ref,data_ref,valor_ref,hist_est FROM empenhoreforco ORDER BY n_emp"));
	}

	/** Empenho no layout do ano: a fonte tem 2 caracteres em 2012-2014 e 8 a partir de 2023. */
	static String empenho(String ano, String numero, String historico, String cpfOrdenador) {
		// For 2024 the widths add up to 645 characters. Everything before the fonte takes 618
		// characters, so the 8-character fonte fills 618..625 and the CPF fills 626..636, counting
		// from zero. For 2013 the fonte is "01" in 2 characters, so the CPF starts 6 characters
		// earlier, at 620, and the line is 639 wide. The date "2503"+ano always gives 25 March of
		// that year.
		return l("000001", 6, ano, 4, "0201", 10, "12", 2, "361", 3, "0001", 4, "1001", 6, "1", 1, "000002", 6, "3", 1, "3", 1, "90", 2,
				"30", 2, "001", 3, "01", 2, numero, 7, "1", 1, "2503" + ano, 8, "1500,00", 16, historico, 510, "12345678000199", 14,
				"12024", 9, ano.equals("2013") ? "01" : "15000000", ano.equals("2013") ? 2 : 8, cpfOrdenador, 11, "30", 2, "000003", 6);
	}

	/**
	 * Two empenhos that differ only in number, historico and ordering CPF.
	 */
	static final String EMPENHOS = arquivo(PREFIXO + "Empenhos.txt",
			empenho(ANO, "15", "Material escolar", "12345678909"), empenho(ANO, "16", "Combustivel", "98765432100"));

	@Test
	public void empenhos() throws Exception {
		// The expected rows cover every column of the line in order, from the unit through tce3,
		// the trailing "000003".
		new Empenhos().getEmpenhos(MES, ANO, pasta, gravar(EMPENHOS));
		assertEquals(asList("2024|0201|12|361|0001|1001|1|3|3|90|30|001|01|15|1|2024-03-25|1500.00|Material escolar|12345678000199|12024|15000000|12345678909|30|000003",
				"2024|0201|12|361|0001|1001|1|3|3|90|30|001|01|16|1|2024-03-25|1500.00|Combustivel|12345678000199|12024|15000000|98765432100|30|000003"),
				consultar("SELECT ano_emissao_emp,cod_uni_orc,cod_funcao,cod_sub_funcao,cod_programa,cod_acao,indet_acao,cod_cat_econ,cod_nat_desp,"
						+ "cod_mod_aplic,cod_elem_desp,cod_sub_elem_desp,mod_lic,n_emp,tipo_emp,data_emis_emp,valor_emp,hist_emp,cpf_cnpj_credor,"
						+ "n_proced_lic_desp,cod_tipo_fonte_rec,cpf_ord_desp,cod_elem_desp_emp,tce3 FROM empenhos ORDER BY n_emp"));
	}

	/**
	 * Checks the 2013 layout, where the fonte is 2 characters wide, so every field after it is
	 * shifted left by 6.
	 */
	@Test
	public void empenhos2013LeOCpfDoOrdenadorInteiro() throws Exception {
		// The year in the file name and the year argument must agree with the layout chosen by
		// empenho("2013", ...).
		Banco.gravar(pasta, "000000032013Empenhos.txt", empenho("2013", "15", "Material escolar", "12345678909"));
		new Empenhos().getEmpenhos(MES, "2013", pasta, "000000032013Empenhos.txt");
		// If the importer used the 2024 offsets here, the CPF would be read 6 characters late and
		// the fields after it would shift.
		assertEquals(asList("01|12345678909|30|000003"), consultar("SELECT cod_tipo_fonte_rec,cpf_ord_desp,cod_elem_desp_emp,tce3 FROM empenhos"));
	}

	/**
	 * The second credor is an 11-digit CPF inside the 14-character CPF/CNPJ field, so it carries
	 * three trailing spaces.
	 */
	static final String FORNECEDORES = arquivo(PREFIXO + "Fornecedores.txt",
			l("000001", 6, "12345678000199", 14, "Papelaria Exemplo Ltda", 80, "2", 1, "SP", 2, "Cidade Exemplo", 60, "000002", 6),
			l("000001", 6, "12345678909", 14, "Maria da Silva", 80, "1", 1, "RJ", 2, "Outra Cidade", 60, "000002", 6));

	@Test
	public void fornecedores() throws Exception {
		new Fornecedores().getFornecedores(MES, ANO, pasta, gravar(FORNECEDORES));
		// The CPF is expected without the padding spaces, and the CNPJ and the CPF sort as strings
		// under ORDER BY.
		assertEquals(asList("7|12345678000199|Papelaria Exemplo Ltda|2|SP|Cidade Exemplo", "7|12345678909|Maria da Silva|1|RJ|Outra Cidade"),
				consultar("SELECT usuario,n_cpf_cnpj,nome_denom_razao,tipo_credor,uf,municipio FROM fornecedores ORDER BY n_cpf_cnpj"));
	}

	/**
	 * Maps as n_emp 7, n_parc 7, valor 16, conta débito 12, cheque 6, an unselected 11-character
	 * field, bank 3, agency 6, credit account 12, origem 8, account type 1, n_pag 7, payment type
	 * 2 and a 77-character pix key. The second record leaves the bank fields and the key blank.
	 */
	static final String ITEM_PAGAMENTO = arquivo(PREFIXO + "ItemPagamento.txt",
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "1500,00", 16, "12345", 12, "", 6, "", 11, "001", 3, "1234", 6, "98765", 12,
					"15000000", 8, "1", 1, "1", 7, "03", 2, "maria@exemplo.example", 77, "000002", 6),
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "300,50", 16, "12345", 12, "000123", 6, "", 11, "", 3, "", 6, "", 12,
					"15000000", 8, "2", 1, "2", 7, "01", 2, "", 77, "000002", 6));

	@Test
	public void itemPagamento() throws Exception {
		new ItemPagamento().getItemPagamento(MES, ANO, pasta, gravar(ITEM_PAGAMENTO));
		// Blank fields are expected as empty strings, not NULL. The padded "000123" cheque keeps
		// its leading zeros.
		assertEquals(asList("2024|0201|15|1|1500.00|12345||001|1234|98765|15000000|1|03|maria@exemplo.example|1",
				"2024|0201|15|1|300.50|12345|000123||||15000000|2|01||2"),
				consultar("SELECT ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,n_conta_deb,n_cheque_emi,cod_banco_cred_conta,cod_agencia_cred_conta,"
						+ "n_conta_cred,origem_recursos,tipo_conta_bancaria,tipo_pagamento,chave_pix,n_pag FROM itempagamento ORDER BY n_pag"));
	}

	/**
	 * The first document number fills its 44-character field exactly, while the second, "NFS 55",
	 * is mostly padding.
	 */
	static final String LIQUIDACAO = arquivo(PREFIXO + "Liquidacao.txt",
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "25032024", 8, "1500,00", 16, "1", 1, "35240312345678000199550010000001231000001234", 44,
					"Entrega de material", 510, "15000000", 8, "000002", 6),
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "2", 7, "30032024", 8, "200,00", 16, "2", 1, "NFS 55", 44,
					"Servico de limpeza", 510, "17000000", 8, "000002", 6));

	@Test
	public void liquidacao() throws Exception {
		new Liquidacao().getLiquidacao(MES, ANO, pasta, gravar(LIQUIDACAO));
		// The file has no field for serie_doc, so it is expected to be NULL.
		assertEquals(asList("2024|0201|15|1|2024-03-25|1500.00|1|35240312345678000199550010000001231000001234|null|Entrega de material|15000000",
				"2024|0201|15|2|2024-03-30|200.00|2|NFS 55|null|Servico de limpeza|17000000"),
				consultar("SELECT ano_emp,cod_uni_orc,n_emp,n_liq,data_liq,valor_liq,tipo_doc,n_doc,serie_doc,hist_liq,cod_tipo_fonte_rec "
						+ "FROM liquidacao ORDER BY n_liq"));
	}

	/**
	 * The two estornos share empenho 15 and differ in n_est, date and value.
	 */
	static final String LIQUIDACAO_ESTORNO = arquivo(PREFIXO + "LiquidacaoEstorno.txt",
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "05042024", 8, "87,50", 16, "Estorno de liquidacao", 150, "000002", 6),
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "2", 7, "06042024", 8, "12,50", 16, "Devolucao", 150, "000002", 6));

	@Test
	public void liquidacaoEstorno() throws Exception {
		new LiquidacaoEstorno().getLiquidacaoEstorno(MES, ANO, pasta, gravar(LIQUIDACAO_ESTORNO));
		// Unlike the empenho estornos, this table also keeps the trailing "000002" in tce2.
		assertEquals(asList("2024|0201|15|1|2024-04-05|87.50|Estorno de liquidacao|000002", "2024|0201|15|2|2024-04-06|12.50|Devolucao|000002"),
				consultar("SELECT ano_emissao_emp,cod_uni_orc,n_emp,n_est,data_est,valor_est,hist_est,tce2 FROM liquidacaoestorno ORDER BY n_est"));
	}

	/**
	 * Two validity dates for the same CPF and unit. The last field, "1" or "2", goes to tipo_data.
	 */
	static final String ORDENADOR = arquivo(PREFIXO + "Ordenador.txt",
			l("000001", 6, "12345678909", 11, "0201", 10, "01012024", 8, "1", 1, "000002", 6),
			l("000001", 6, "12345678909", 11, "0201", 10, "31122024", 8, "2", 1, "000002", 6));

	@Test
	public void ordenador() throws Exception {
		new Ordenador().getOrdenador(MES, ANO, pasta, gravar(ORDENADOR));
		// "01012024" and "31122024" are expected as ISO dates 2024-01-01 and 2024-12-31.
		assertEquals(asList("12345678909|0201|2024-01-01|1", "12345678909|0201|2024-12-31|2"),
				consultar("SELECT cpf,cod_uni_orc,data_virgencia,tipo_data FROM ordenador ORDER BY tipo_data"));
	}

	/**
	 * Same lines as the other estornos, with "Pagamento estornado" as the historico.
	 */
	static final String PAGAMENTO_ESTORNO = arquivo(PREFIXO + "PagamentoEstorno.txt", estornos("Pagamento estornado"));

	@Test
	public void pagamentoEstorno() throws Exception {
		new PagamentoEstorno().getPagamentoEstorno(MES, ANO, pasta, gravar(PAGAMENTO_ESTORNO));
		assertEquals(asList("2024|0201|15|1|2024-03-25|1234.56|Pagamento estornado parcial", "2024|0201|16|1|2024-04-02|50.00|Pagamento estornado total"),
				consultar("SELECT ano_emissao_emp,cod_uni_orc,n_emp,n_est,data_est,valor_est,hist_est FROM pagamentoestorno ORDER BY n_emp"));
	}

	/**
	 * The 2024 layout stops after the payment date: 6,4,10,7,7,8,6, or 48 characters, with no
	 * value or account fields.
	 */
	static final String PAGAMENTOS = arquivo(PREFIXO + "Pagamentos.txt",
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "25032024", 8, "000002", 6),
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "2", 7, "25042024", 8, "000002", 6));
	/**
	 * The 2012 layout keeps the value, the debit and credit accounts, the cheque, an 11-character
	 * debit document and the bank data. Its file name carries 2012 in place of 2024.
	 */
	static final String PAGAMENTOS_2012 = arquivo("000000032012Pagamentos.txt",
			l("000001", 6, "2012", 4, "0201", 10, "15", 7, "1", 7, "05112012", 8, "980,50", 16, "12345", 12, "000123", 6, "", 11, "001", 3,
					"1234", 6, "98765", 12, "01", 2, "1", 1, "1", 7, "000002", 6),
			l("000001", 6, "2012", 4, "0201", 10, "15", 7, "2", 7, "05122012", 8, "19,50", 16, "12345", 12, "", 6, "77", 11, "", 3,
					"", 6, "", 12, "01", 2, "2", 1, "2", 7, "000002", 6));

	/**
	 * Both years are imported into the same emptied database. The year argument decides the table:
	 * 2024 rows are expected in pagamentos2013 and 2012 rows in pagamentos.
	 */
	@Test
	public void pagamentosVaoParaATabelaDoAno() throws Exception {
		new Pagamentos().getPagamentos(MES, ANO, pasta, gravar(PAGAMENTOS));
		new Pagamentos().getPagamentos(MES, "2012", pasta, gravar(PAGAMENTOS_2012));
		// Each table holds exactly its own year's two rows, so neither import spilled into the
		// other table.
		assertEquals(asList("2024|0201|15|1|2024-03-25|000002", "2024|0201|15|2|2024-04-25|000002"),
				consultar("SELECT ano_emp,cod_uni_orc,n_emp,n_parc,data_pag,tce2 FROM pagamentos2013 ORDER BY n_parc"));
		// The blank cheque, debit document and bank fields of the 2012 lines are expected as empty
		// strings. The second line's "77" in the 11-character field lands in n_doc_deb_auto.
		assertEquals(asList("2012|0201|15|1|2012-11-05|980.50|12345|000123||001|1234|98765|01|1|1",
				"2012|0201|15|2|2012-12-05|19.50|12345||77||||01|2|2"),
				consultar("SELECT ano_emp,cod_uni_orc,n_emp,n_parc,data_pag,valor_pag,n_conta_deb,n_cheque_emi,n_doc_deb_auto,cod_banco_cred_conta,"
						+ "cod_agencia_cred_conta,n_conta_cred,origem_recursos,tipo_conta_bancaria,n_pag FROM pagamentos ORDER BY n_parc"));
	}

	/**
	 * A shorter layout with no "000001"/"000002" frame: 10 zeros, an 11-character code, a
	 * 16-character value and the uj.
	 */
	static final String PREVISAO_RECEITA = arquivo(PREFIXO + "PrevisaoReceita.txt",
			l("0000000000", 10, "11125001", 11, "150000,00", 16, "000010", 6),
			l("0000000000", 10, "17180121", 11, "98000,50", 16, "000010", 6));

	@Test
	public void previsaoReceita() throws Exception {
		new PrevisaoReceita().getPrevisaoReceita(MES, ANO, pasta, gravar(PREVISAO_RECEITA));
		// The year again comes from the argument, and "150000,00" is expected as 150000.00.
		assertEquals(asList("2024|11125001|150000.00|000010", "2024|17180121|98000.50|000010"),
				consultar("SELECT ano,codigo,valor,uj FROM receita_previsao ORDER BY codigo"));
	}

	/**
	 * Widths 6,4,70,150,6. The program code keeps its leading zeros as "0001".
	 */
	static final String PROGRAMAS = arquivo(PREFIXO + "Programas.txt",
			l("000001", 6, "0001", 4, "Educacao Basica", 70, "Ampliar o acesso a educacao", 150, "000002", 6),
			l("000001", 6, "0002", 4, "Saude da Familia", 70, "Atender as familias", 150, "000002", 6));

	@Test
	public void programas() throws Exception {
		new Programas().getProgramas(MES, ANO, pasta, gravar(PROGRAMAS));
		assertEquals(asList("2024|0001|Educacao Basica|Ampliar o acesso a educacao", "2024|0002|Saude da Familia|Atender as familias"),
				consultar("SELECT ano,cod_prog,denom_prog,desc_obj_prog FROM programas ORDER BY cod_prog"));
	}

	/**
	 * Widths 6,1,16,6,8,6. There is no month or year field, so mes and ano come from the arguments
	 * MES and ANO.
	 */
	static final String RECEITA_EXTRA = arquivo(PREFIXO + "ReceitaExtra.txt",
			l("000001", 6, "1", 1, "1500,00", 16, "000010", 6, "15000000", 8, "000002", 6),
			l("000001", 6, "1", 1, "250,75", 16, "000010", 6, "17000000", 8, "000002", 6));

	@Test
	public void receitaExtra() throws Exception {
		new ReceitaExtra().getReceitaExtra(MES, ANO, pasta, gravar(RECEITA_EXTRA));
		// cod_conta_contabil is expected as an empty string, not NULL, although the line has no
		// such field.
		assertEquals(asList("03|2024||1|1500.00|000010|15000000", "03|2024||1|250.75|000010|17000000"),
				consultar("SELECT mes,ano,cod_conta_contabil,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec FROM receitaextra ORDER BY cod_tipo_fonte_rec"));
	}

	/**
	 * Same shape as the extra revenue file, with an 11-character revenue code placed after the
	 * frame.
	 */
	static final String RECEITA_ORCAMENTARIA = arquivo(PREFIXO + "ReceitaOrcamentaria.txt",
			l("000001", 6, "11125001", 11, "1", 1, "1500,00", 16, "000010", 6, "15000000", 8, "000002", 6),
			l("000001", 6, "17180121", 11, "1", 1, "980,00", 16, "000010", 6, "16000000", 8, "000002", 6));

	@Test
	public void receitaOrcamentaria() throws Exception {
		new ReceitaOrcamentaria().getReceitaOrcamentaria(MES, ANO, pasta, gravar(RECEITA_ORCAMENTARIA));
		assertEquals(asList("03|2024|11125001|1|1500.00|000010|15000000", "03|2024|17180121|1|980.00|000010|16000000"),
				consultar("SELECT mes,ano,cod_rec_orc_ug,tipo_registro,valor_mensal,n_ug,cod_tipo_fonte_rec FROM receitaorcamentaria ORDER BY cod_rec_orc_ug"));
	}

	/**
	 * Widths 6,6,80,3,6. The second "000001"/"000002" is the code stored in the codigo column, not
	 * the frame.
	 */
	static final String RELACIONAMENTO_FONTE_RECURSO = arquivo(PREFIXO + "RelacionamentoFonteRecurso.txt",
			l("000001", 6, "000001", 6, "Recursos Ordinarios", 80, "100", 3, "000002", 6),
			l("000001", 6, "000002", 6, "Recursos da Saude", 80, "114", 3, "000002", 6));

	@Test
	public void relacionamentoFonteRecurso() throws Exception {
		new RelacionamentoFonteRecurso().getRelacionamentoFonteRecurso(MES, ANO, pasta, gravar(RELACIONAMENTO_FONTE_RECURSO));
		assertEquals(asList("2024|000001|Recursos Ordinarios|100", "2024|000002|Recursos da Saude|114"),
				consultar("SELECT ano,codigo,denominacao,codigo_fonte_recurso FROM relacionamentofonterecurso ORDER BY codigo"));
	}

	/**
	 * The 8-character receita extra code is written with leading zeros.
	 */
	static final String RELACIONAMENTO_RECEITA_EXTRA = arquivo(PREFIXO + "RelacionamentoReceitaExtra.txt",
			l("000001", 6, "218810101", 20, "00000123", 8, "000002", 6),
			l("000001", 6, "218810102", 20, "00000456", 8, "000002", 6));

	@Test
	public void relacionamentoReceitaExtra() throws Exception {
		new RelacionamentoReceitaExtra().getRelacionamentoReceitaExtra(MES, ANO, pasta, gravar(RELACIONAMENTO_RECEITA_EXTRA));
		// The codes are expected as 123 and 456, without their leading zeros.
		assertEquals(asList("2024|218810101|123", "2024|218810102|456"),
				consultar("SELECT ano,cod_conta_contabil,cod_receita_extra FROM relacionamentoreceitaextra ORDER BY cod_conta_contabil"));
	}

	/**
	 * The 2024 layout uses widths 6,11,80,11,6, or 114 characters, with no contábil account.
	 * linhas1001 repeats its first line.
	 */
	static final String RELACIONAMENTO_RECEITA_ORCAMENTARIA = arquivo(PREFIXO + "RelacionamentoReceitaOrcamentaria.txt",
			l("000001", 6, "11125001", 11, "Imposto Predial", 80, "11125001", 11, "000002", 6),
			l("000001", 6, "17180121", 11, "Cota do FPM", 80, "17180121", 11, "000002", 6));

	@Test
	public void relacionamentoReceitaOrcamentaria() throws Exception {
		new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, ANO, pasta, gravar(RELACIONAMENTO_RECEITA_ORCAMENTARIA));
		assertEquals(asList("2024|11125001|Imposto Predial|11125001|null", "2024|17180121|Cota do FPM|17180121|null"),
				consultar("SELECT ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,cod_conta_contabil FROM relacionamentoreceitaorcamentaria ORDER BY cod_rec_orc_ug"));
	}

	/**
	 * The 2013 layout uses 9-character revenue codes and the 2016 layout uses 11-character ones.
	 * Both add a 20-character contábil account, which the 2024 layout lacks.
	 */
	@Test
	public void relacionamentoReceitaOrcamentariaDe2013e2016GravaOsRegistros() throws Exception {
		// 6+9+80+9+20+6 = 130 characters.
		Banco.gravar(pasta, "000000032013RelacionamentoReceitaOrcamentaria.txt",
				l("000001", 6, "111250010", 9, "Imposto Predial", 80, "111250011", 9, "621200000", 20, "000002", 6));
		// 6+11+80+11+20+6 = 134 characters.
		Banco.gravar(pasta, "000000032016RelacionamentoReceitaOrcamentaria.txt",
				l("000001", 6, "11125001", 11, "Imposto Predial", 80, "11125002", 11, "621200000", 20, "000002", 6));
		new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, "2013", pasta, "000000032013RelacionamentoReceitaOrcamentaria.txt");
		new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, "2016", pasta, "000000032016RelacionamentoReceitaOrcamentaria.txt");
		// Both rows are expected, each with its own year from the argument and with
		// cod_conta_contabil filled.
		assertEquals(asList("2013|111250010|Imposto Predial|111250011|621200000", "2016|11125001|Imposto Predial|11125002|621200000"),
				consultar("SELECT ano,cod_rec_orc_ug,denom_rec_orc,cod_rec_orc_port,cod_conta_contabil FROM relacionamentoreceitaorcamentaria ORDER BY ano"));
	}

	/**
	 * The retention type is a 2-character field holding "1" or "2" plus a space. It is followed by
	 * a 1-character tipo_lancamento.
	 */
	static final String RETENCAO = arquivo(PREFIXO + "Retencao.txt",
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "150,00", 16, "1", 2, "1", 1, "000002", 6),
			l("000001", 6, "2024", 4, "0201", 10, "15", 7, "1", 7, "75,00", 16, "2", 2, "2", 1, "000002", 6));

	@Test
	public void retencao() throws Exception {
		new Retencao().getRetencao(MES, ANO, pasta, gravar(RETENCAO));
		// Both retentions belong to the same empenho and installment, so the rows are ordered by
		// tipo_retencao.
		assertEquals(asList("2024|0201|15|1|150.00|1|1", "2024|0201|15|1|75.00|2|2"),
				consultar("SELECT ano_emp,cod_uni_orc,n_emp,n_parc,valor_pag,tipo_retencao,tipo_lancamento FROM retencao ORDER BY tipo_retencao"));
	}

	/**
	 * Widths 6,6,6,1,16,8,6. The same two lines serve the transfers granted and the transfers
	 * received.
	 */
	static String[] transferencias() {
		return new String[] { l("000001", 6, "000010", 6, "000020", 6, "1", 1, "10000,00", 16, "15000000", 8, "000002", 6),
				l("000001", 6, "000010", 6, "000030", 6, "2", 1, "2500,00", 16, "15000000", 8, "000002", 6) };
	}

	/**
	 * The first 6-character code, "000010", is expected in ug_transf and the second in ug_benef.
	 */
	static final String TRANSFERENCIA_CONCEDIDA = arquivo(PREFIXO + "TransferenciaConcedida.txt", transferencias());

	@Test
	public void transferenciaConcedida() throws Exception {
		new TransferenciaConcedida().getTransferenciaConcedida(MES, ANO, pasta, gravar(TRANSFERENCIA_CONCEDIDA));
		assertEquals(asList("03|2024|000010|000020|1|10000.00|15000000", "03|2024|000010|000030|2|2500.00|15000000"),
				consultar("SELECT mes,ano,ug_transf,ug_benef,tipo,valor_mensal,cod_tipo_fonte_rec FROM transfconcedida ORDER BY ug_benef"));
	}

	/**
	 * With the same lines, the expected rows put "000010" in ug_benef and the second code in
	 * ug_transf, the reverse of the transfers granted.
	 */
	static final String TRANSFERENCIA_RECEBIDA = arquivo(PREFIXO + "TransferenciaRecebida.txt", transferencias());

	@Test
	public void transferenciaRecebida() throws Exception {
		new TransferenciaRecebida().getTransferenciaRecebida(MES, ANO, pasta, gravar(TRANSFERENCIA_RECEBIDA));
		// The SELECT lists ug_benef before ug_transf, so both tests expect the same text while the
		// columns are swapped.
		assertEquals(asList("03|2024|000010|000020|1|10000.00|15000000", "03|2024|000010|000030|2|2500.00|15000000"),
				consultar("SELECT mes,ano,ug_benef,ug_transf,tipo,valor_mensal,cod_tipo_fonte_rec FROM transfrecebida ORDER BY ug_transf"));
	}

	/**
	 * The unit code is "0201" padded to 10 characters, followed by a 50-character name and the
	 * gestora unit.
	 */
	static final String UNIDADE_ORCAMENTARIA = arquivo(PREFIXO + "UnidadeOrcamentaria.txt",
			l("000001", 6, "0201", 10, "Secretaria de Educacao", 50, "000010", 6, "000002", 6),
			l("000001", 6, "0301", 10, "Secretaria de Saude", 50, "000011", 6, "000002", 6));

	@Test
	public void unidadeOrcamentaria() throws Exception {
		new UnidadeOrcamentaria().getUnidadeOrcamentaria(MES, ANO, pasta, gravar(UNIDADE_ORCAMENTARIA));
		assertEquals(asList("2024|0201|Secretaria de Educacao|000010", "2024|0301|Secretaria de Saude|000011"),
				consultar("SELECT ano,cod_uni_orc,denom_uni_orc,n_uni_gestora FROM unidadeorcamentaria ORDER BY cod_uni_orc"));
	}

	// Folha de pagamento: os arquivos de texto e os XML de cada tipo gravam na mesma tabela, com
	// registros diferentes (matrículas 1001/1002 no texto, 2001/2002 no XML).

	static final String CARGOS = arquivo(PREFIXO + "CARGOS.txt",
			l("000001", 6, "101", 8, "Professor", 200, "5", 1, "040", 3), l("000001", 6, "102", 8, "Motorista", 200, "2", 1, "044", 3));
	/**
	 * The second item has no CargaHoraria element.
	 */
	static final String CARGOS_XML = xml("Cargo.xml",
			item("ItemCargo", "CodigoCargo", "201", "Nome", "Enfermeiro", "Escolaridade", "5", "CargaHoraria", "30"),
			item("ItemCargo", "CodigoCargo", "202", "Nome", "Vigia", "Escolaridade", "1"));

	@Test
	public void cargos() throws Exception {
		// The 3-character workload "040" is expected as 40.
		new ServidoresPensionistasCargos().getServidoresPensionistasCargos(MES, ANO, pasta, gravar(CARGOS));
		assertEquals(asList("7|101|Professor|5|40", "7|102|Motorista|2|44"),
				consultar("SELECT usuario,codigo,nome,escolaridade_minima,carga_horaria_semanal FROM servidores_pensionistas_cargos ORDER BY codigo"));
	}

	@Test
	public void cargosXML() throws Exception {
		new ServidoresPensionistasCargosXML().getServidoresPensionistasCargosXML(pasta, gravar(CARGOS_XML));
		// The item without CargaHoraria is expected with 44. No 44 exists in this XML, and limpar
		// has already emptied the table.
		assertEquals(asList("7|201|Enfermeiro|5|30", "7|202|Vigia|1|44"),
				consultar("SELECT usuario,codigo,nome,escolaridade_minima,carga_horaria_semanal FROM servidores_pensionistas_cargos ORDER BY codigo"));
	}

	/**
	 * Two items, each with only a code and a name.
	 */
	static final String LOTACAO_XML = xml("Lotacao.xml",
			item("ItemLotacao", "LotacaoCodigo", "10", "Nome", "Escola Central"), item("ItemLotacao", "LotacaoCodigo", "11", "Nome", "Posto de Saude"));

	@Test
	public void lotacaoXML() throws Exception {
		new ServidoresPensionistasLotacaoXML().getServidoresPensionistasLotacaoXML(pasta, gravar(LOTACAO_XML));
		assertEquals(asList("7|10|Escola Central", "7|11|Posto de Saude"),
				consultar("SELECT usuario,codigo,nome FROM servidores_pensionistas_lotacao ORDER BY codigo"));
	}

	/**
	 * Widths 6,8,20,200,16. The salary uses a dot for thousands and a comma for decimals.
	 */
	static final String CLASSES = arquivo(PREFIXO + "CLASSENIVELFAIXA.txt",
			l("000001", 6, "101", 8, "A1", 20, "Professor Nivel A1", 200, "3.500,00", 16),
			l("000001", 6, "101", 8, "B1", 20, "Professor Nivel B1", 200, "4.200,50", 16));
	/**
	 * The XML carries salaries in the same format as the text file.
	 */
	static final String CLASSES_XML = xml("ClasseNivelFaixa.xml",
			item("ItemClasseNivelFaixa", "CodigoCargo", "201", "CodigoClasseNivelFaixa", "C1", "Nome", "Enfermeiro C1", "VencimentoBase", "5.100,25"),
			item("ItemClasseNivelFaixa", "CodigoCargo", "201", "CodigoClasseNivelFaixa", "C2", "Nome", "Enfermeiro C2", "VencimentoBase", "6.000,00"));

	@Test
	public void classes() throws Exception {
		new ServidoresPensionistasClasses().getServidoresPensionistasClasses(MES, ANO, pasta, gravar(CLASSES));
		// "3.500,00" is expected as 3500.00 and "4.200,50" as 4200.50.
		assertEquals(asList("101|A1|Professor Nivel A1|3500.00", "101|B1|Professor Nivel B1|4200.50"),
				consultar("SELECT codigo_cargo,codigo,nome,vencimento FROM servidores_pensionistas_classes ORDER BY codigo"));
	}

	@Test
	public void classesXML() throws Exception {
		new ServidoresPensionistasClassesXML().getServidoresPensionistasClassesXML(pasta, gravar(CLASSES_XML));
		// "5.100,25" is expected as 5100.25.
		assertEquals(asList("201|C1|Enfermeiro C1|5100.25", "201|C2|Enfermeiro C2|6000.00"),
				consultar("SELECT codigo_cargo,codigo,nome,vencimento FROM servidores_pensionistas_classes ORDER BY codigo"));
	}

	/**
	 * Widths 6,6,1,100 with no trailing frame. The 1-character field is the tipo: 1 for an
	 * advantage, 2 for a discount.
	 */
	static final String CODIGOS = arquivo(PREFIXO + "CODIGOVANTAGEMDESCONTO.txt",
			l("000001", 6, "000001", 6, "1", 1, "Vencimento base", 100), l("000001", 6, "000050", 6, "2", 1, "Contribuicao previdenciaria", 100));
	/**
	 * Codes are written with leading zeros, and the expected rows keep them.
	 */
	static final String CODIGOS_XML = xml("CodigoVantagemDesconto.xml",
			item("ItemCodigoVantagemDesconto", "CodigoVantagemDesconto", "000060", "TipoLancamento", "1", "Descricao", "Adicional noturno"),
			item("ItemCodigoVantagemDesconto", "CodigoVantagemDesconto", "000070", "TipoLancamento", "2", "Descricao", "Pensao alimenticia"));

	@Test
	public void codigosVantagemDesconto() throws Exception {
		new ServidoresPensionistasCodigoVantagensDescontos().getServidoresPensionistasCodigoVantagensDescontos(MES, ANO, pasta, gravar(CODIGOS));
		assertEquals(asList("000001|1|Vencimento base", "000050|2|Contribuicao previdenciaria"),
				consultar("SELECT codigo,tipo,descricao FROM servidores_pensionistas_cod_vantagens_descontos ORDER BY codigo"));
	}

	@Test
	public void codigosVantagemDescontoXML() throws Exception {
		new ServidoresPensionistasCodigoVantagensDescontosXML().getServidoresPensionistasCodigoVantagensDescontosXML(pasta, gravar(CODIGOS_XML));
		assertEquals(asList("000060|1|Adicional noturno", "000070|2|Pensao alimenticia"),
				consultar("SELECT codigo,tipo,descricao FROM servidores_pensionistas_cod_vantagens_descontos ORDER BY codigo"));
	}

	/**
	 * Widths 6,15,8,11,2,4,1,6,16,16. The first eight fields take 53 characters, so the
	 * previdência base fills 53..68 and the IR base fills 69..84, counting from zero.
	 */
	static final String FOLHA = arquivo(PREFIXO + "FOLHAPAGAMENTO.txt",
			l("000001", 6, "1001", 15, "101", 8, "12345678909", 11, "03", 2, "2024", 4, "1", 1, "40", 6, "4.512,30", 16, "4.015,87", 16),
			l("000001", 6, "1002", 15, "102", 8, "98765432100", 11, "03", 2, "2024", 4, "1", 1, "44", 6, "2.000,00", 16, "1.850,10", 16));
	/**
	 * The month is "3" without a leading zero, and there is no workload element.
	 */
	static final String FOLHA_XML = xml("FolhaPagamento.XML",
			item("ItemFolha", "Matricula", "2001", "CPFServidor", "11122233344", "AnoFolha", "2024", "MesFolha", "3", "TipoFolha", "1",
					"BaseCalcPrevServidor", "3.000,00", "BaseCalculoIR", "2.750,40"),
			item("ItemFolha", "Matricula", "2002", "CPFServidor", "55566677788", "AnoFolha", "2024", "MesFolha", "3", "TipoFolha", "2",
					"BaseCalcPrevServidor", "1.500,00", "BaseCalculoIR", "1.400,00"));

	/** A base do IR é o campo de 69 a 85, não a base da previdência. */
	@Test
	public void folha() throws Exception {
		new ServidoresPensionistasFolha().getServidoresPensionistasFolha(MES, ANO, pasta, gravar(FOLHA));
		// The month "03" is expected as 3 and the workload "40" as 40. The two bases are expected
		// in their own columns.
		assertEquals(asList("1001|12345678909|2024|3|1|40|4512.30|4015.87", "1002|98765432100|2024|3|1|44|2000.00|1850.10"),
				consultar("SELECT matricula,cpf,ano,mes,tipo,carga_horaria_semanal,base_calculo_previdencia,base_calculo_ir "
						+ "FROM servidores_pensionistas_folha ORDER BY matricula"));
	}

	@Test
	public void folhaXML() throws Exception {
		new ServidoresPensionistasFolhaXML().getServidoresPensionistasFolhaXML(pasta, gravar(FOLHA_XML));
		// carga_horaria_semanal is expected to be NULL because the XML has no workload.
		assertEquals(asList("2001|11122233344|2024|3|1|null|3000.00|2750.40", "2002|55566677788|2024|3|2|null|1500.00|1400.00"),
				consultar("SELECT matricula,cpf,ano,mes,tipo,carga_horaria_semanal,base_calculo_previdencia,base_calculo_ir "
						+ "FROM servidores_pensionistas_folha ORDER BY matricula"));
	}

	/**
	 * Widths 6,15,11,8,28,2. The 28-character blank gap holds no data, and the last field is the
	 * vínculo.
	 */
	static final String HISTORICO = arquivo(PREFIXO + "HISTORICOFUNCIONAL.txt",
			l("000001", 6, "1001", 15, "12345678909", 11, "101", 8, "", 28, "01", 2),
			l("000001", 6, "1002", 15, "98765432100", 11, "102", 8, "", 28, "02", 2));
	/**
	 * Dates are written as dd/MM/yyyy.
	 */
	static final String HISTORICO_XML = xml("HistoricoFuncional.xml",
			item("ItemHistoricoFuncional", "Matricula", "2001", "CPFServidor", "11122233344", "CodigoCargo", "201", "TipoVinculo", "1",
					"DataAdmissao", "01/02/2020", "TipoAtoPessoal", "3", "DataMovimentacao", "01/03/2024", "Lotacao", "10"),
			item("ItemHistoricoFuncional", "Matricula", "2002", "CPFServidor", "55566677788", "CodigoCargo", "202", "TipoVinculo", "2",
					"DataAdmissao", "15/06/2018", "TipoAtoPessoal", "1", "DataMovimentacao", "15/06/2018", "Lotacao", "11"));

	@Test
	public void historicoFuncional() throws Exception {
		new ServidoresPensionistasHistoricoFuncional().getServidoresPensionistasHistoricoFuncional(MES, ANO, pasta, gravar(HISTORICO));
		// The vínculo "01" is expected as 1. The admission, act, movement and lotação columns stay
		// NULL, since the text lines leave them blank.
		assertEquals(asList("1001|12345678909|101|1|null|null|null|null", "1002|98765432100|102|2|null|null|null|null"),
				consultar("SELECT matricula,cpf,codigo_cargo,codigo_vinculo,data_admissao,tipo_ato,data_movimentacao,lotacao "
						+ "FROM servidores_pensionistas_historico_funcional ORDER BY matricula"));
	}

	@Test
	public void historicoFuncionalXML() throws Exception {
		new ServidoresPensionistasHistoricoFuncionalXML().getServidoresPensionistasHistoricoFuncionalXML(pasta, gravar(HISTORICO_XML));
		// The XML dates are expected exactly as written, still in dd/MM/yyyy.
		assertEquals(asList("2001|11122233344|201|1|01/02/2020|3|01/03/2024|10", "2002|55566677788|202|2|15/06/2018|1|15/06/2018|11"),
				consultar("SELECT matricula,cpf,codigo_cargo,codigo_vinculo,data_admissao,tipo_ato,data_movimentacao,lotacao "
						+ "FROM servidores_pensionistas_historico_funcional ORDER BY matricula"));
	}

	/**
	 * Widths 6,15,11,32,80,8,1,15,1, where the 32, 8 and 15 fields are blank. The last field goes
	 * to situacao.
	 */
	static final String SERVIDORES = arquivo(PREFIXO + "SERVIDORESPENSIONISTAS.txt",
			l("000001", 6, "1001", 15, "12345678909", 11, "", 32, "Maria da Silva", 80, "", 8, "F", 1, "", 15, "1", 1),
			l("000001", 6, "1002", 15, "98765432100", 11, "", 32, "Joao Souza", 80, "", 8, "M", 1, "", 15, "2", 1));
	/**
	 * The items carry only CPF, name and sex.
	 */
	static final String SERVIDORES_XML = xml("Servidor.xml",
			item("ItemServidor", "CPFServidor", "11122233344", "NomeServidor", "Ana Pereira", "Sexo", "F"),
			item("ItemServidor", "CPFServidor", "55566677788", "NomeServidor", "Carlos Lima", "Sexo", "M"));

	@Test
	public void servidores() throws Exception {
		new ServidoresPensionistas().getServidoresPensionistas(MES, ANO, pasta, gravar(SERVIDORES));
		// The rows are ordered by matricula first, then by cpf.
		assertEquals(asList("1001|12345678909|Maria da Silva|F|1", "1002|98765432100|Joao Souza|M|2"),
				consultar("SELECT matricula,cpf,nome,sexo,situacao FROM servidores_pensionistas ORDER BY matricula,cpf"));
	}

	/** O XML não traz matrícula: cada servidor continua sendo um registro. */
	@Test
	public void servidoresXML() throws Exception {
		new ServidoresPensionistasXML().getServidoresPensionistasXML(pasta, gravar(SERVIDORES_XML));
		// Matricula is expected as an empty string and situacao as NULL. With the same empty
		// matricula in both rows, the CPF decides the order.
		assertEquals(asList("|11122233344|Ana Pereira|F|null", "|55566677788|Carlos Lima|M|null"),
				consultar("SELECT matricula,cpf,nome,sexo,situacao FROM servidores_pensionistas ORDER BY matricula,cpf"));
	}

	/**
	 * Both lines belong to one servant and payroll. The first line's justification is blank.
	 */
	static final String VANTAGENS = arquivo(PREFIXO + "VANTAGEMDESCONTO.txt",
			l("000001", 6, "1001", 15, "101", 8, "12345678909", 11, "03", 2, "2024", 4, "1", 1, "000001", 6, "4.512,30", 16, "", 100),
			l("000001", 6, "1001", 15, "101", 8, "12345678909", 11, "03", 2, "2024", 4, "1", 1, "000050", 6, "496,35", 16, "Desconto em folha", 100));
	/**
	 * The values use a dot for decimals, unlike the text files.
	 */
	static final String VANTAGENS_XML = xml("VantagemDesconto.xml",
			item("ItemVantagemDesconto", "Matricula", "2001", "CPFServidor", "11122233344", "CodigoCargo", "201", "AnoFolha", "2024",
					"MesFolha", "3", "TipoFolha", "1", "CodigoVantagemDesconto", "000060", "ValorVantagemDesconto", "350.25"),
			item("ItemVantagemDesconto", "Matricula", "2001", "CPFServidor", "11122233344", "CodigoCargo", "201", "AnoFolha", "2024",
					"MesFolha", "3", "TipoFolha", "1", "CodigoVantagemDesconto", "000070", "ValorVantagemDesconto", "120.00"));

	@Test
	public void vantagensDescontos() throws Exception {
		new ServidoresPensionistasVantagensDescontos().getServidoresPensionistasVantagensDescontos(MES, ANO, pasta, gravar(VANTAGENS));
		// The blank justification is expected as an empty string.
		assertEquals(asList("1001|12345678909|101|2024|3|1|000001|4512.30|", "1001|12345678909|101|2024|3|1|000050|496.35|Desconto em folha"),
				consultar("SELECT matricula,cpf,codigo_cargo,ano,mes,tipo_folha,codigo,valor,justificativa "
						+ "FROM servidores_pensionistas_vantagens_descontos ORDER BY codigo"));
	}

	@Test
	public void vantagensDescontosXML() throws Exception {
		new ServidoresPensionistasVantagensDescontosXML().getServidoresPensionistasVantagensDescontosXML(pasta, gravar(VANTAGENS_XML));
		// With no justification element, the XML rows expect NULL.
		assertEquals(asList("2001|11122233344|201|2024|3|1|000060|350.25|null", "2001|11122233344|201|2024|3|1|000070|120.00|null"),
				consultar("SELECT matricula,cpf,codigo_cargo,ano,mes,tipo_folha,codigo,valor,justificativa "
						+ "FROM servidores_pensionistas_vantagens_descontos ORDER BY codigo"));
	}

	/** 1001 linhas de relacionamento de receita: um comando inteiro de INSERT, sem sobra. */
	static String[] linhas1001(String... depois) {
		// For example, linhas1001("linha curta") gives 1002 lines: 1001 valid ones and then the
		// short one.
		String[] linhas = new String[1001 + depois.length];
		// Fills every slot with the first 2024 relacionamento line. The slots after 1001 are
		// overwritten right after.
		Arrays.fill(linhas, ARQUIVOS.get(RELACIONAMENTO_RECEITA_ORCAMENTARIA)[0]);
		// Copies the extra lines after the 1001 repeated ones. Called with no arguments, it copies
		// nothing and the array holds exactly 1001 lines.
		System.arraycopy(depois, 0, linhas, 1001, depois.length);
		return linhas;
	}

	/**
	 * Um arquivo com erro lança o erro a quem chamou e não deixa nada pendente na conexão, nem
	 * depois que outro importador confirma o seu arquivo.
	 */
	@Test
	public void arquivoComErroNaoGravaNadaEAvisaQuemChamou() throws Exception {
		// The short line comes after 1001 valid lines, so the failure happens after a full group
		// of 1001 records.
		Banco.gravar(pasta, "erro.txt", linhas1001("linha curta"));
		// Escolaridade "x" is not a number, which makes the XML import fail.
		Banco.gravar(pasta, "erro.xml", "<Cadastro>" + item("ItemCargo", "CodigoCargo", "101", "Nome", "Professor", "Escolaridade", "x") + "</Cadastro>");
		try {
			// This call must throw. Reaching fail means the error was swallowed.
			new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, ANO, pasta, "erro.txt");
			fail("o erro do arquivo de texto não chegou a quem chamou");
		} catch (RuntimeException e) {
			// After the failure the shared connection must be back in autocommit. Otherwise the
			// next importer's work would stay inside an open transaction.
			assertTrue(Conexao.con.getAutoCommit());
		}
		try {
			new ServidoresPensionistasCargosXML().getServidoresPensionistasCargosXML(pasta, "erro.xml");
			fail("o erro do XML não chegou a quem chamou");
		} catch (RuntimeException e) {
			// The XML importer must leave the connection the same way.
			assertTrue(Conexao.con.getAutoCommit());
		}
		// A successful import after both failures. Its commit must not carry the earlier records
		// with it.
		new Acao().getAcao(MES, ANO, pasta, gravar(ACAO));
		// Zero relacionamento rows means even the first 1001 records were not committed. The two
		// acao rows show that the next import still commits normally.
		assertEquals(asList("0|0|2"), consultar("SELECT (SELECT COUNT(*) FROM relacionamentoreceitaorcamentaria),"
				+ "(SELECT COUNT(*) FROM servidores_pensionistas_cargos),(SELECT COUNT(*) FROM acao)"));
	}

	/** Sem registros, ou com um múltiplo exato de 1001, o último comando não sai vazio. */
	@Test
	public void arquivoSemSobraDe1001NaoDaErro() throws Exception {
		// Exactly 1001 lines, a whole multiple with nothing left over.
		Banco.gravar(pasta, "1001.txt", linhas1001());
		// Writes a file with no lines at all.
		Banco.gravar(pasta, "vazio.txt");
		// A root element with no items.
		Banco.gravar(pasta, "vazio.xml", "<Cadastro></Cadastro>");
		// Each of these calls only has to finish without throwing.
		new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, ANO, pasta, "1001.txt");
		new RelacionamentoReceitaOrcamentaria().getRelacionamentoReceitaOrcamentaria(MES, ANO, pasta, "vazio.txt");
		// The same empty text file is fed to other text importers too.
		new ElencoContas().getElencoContas(MES, ANO, pasta, "vazio.txt");
		new Fornecedores().getFornecedores(MES, ANO, pasta, "vazio.txt");
		// Every XML importer is fed the same itemless file.
		new ServidoresPensionistasCargosXML().getServidoresPensionistasCargosXML(pasta, "vazio.xml");
		new ServidoresPensionistasClassesXML().getServidoresPensionistasClassesXML(pasta, "vazio.xml");
		new ServidoresPensionistasCodigoVantagensDescontosXML().getServidoresPensionistasCodigoVantagensDescontosXML(pasta, "vazio.xml");
		new ServidoresPensionistasFolhaXML().getServidoresPensionistasFolhaXML(pasta, "vazio.xml");
		new ServidoresPensionistasHistoricoFuncionalXML().getServidoresPensionistasHistoricoFuncionalXML(pasta, "vazio.xml");
		new ServidoresPensionistasLotacaoXML().getServidoresPensionistasLotacaoXML(pasta, "vazio.xml");
		new ServidoresPensionistasVantagensDescontosXML().getServidoresPensionistasVantagensDescontosXML(pasta, "vazio.xml");
		new ServidoresPensionistasXML().getServidoresPensionistasXML(pasta, "vazio.xml");
		// The 1001 identical lines are expected to end as a single row. The empty files add no
		// rows to that table.
		assertEquals(asList("2024|11125001|Imposto Predial"), consultar("SELECT ano,cod_rec_orc_ug,denom_rec_orc FROM relacionamentoreceitaorcamentaria"));
	}
}
