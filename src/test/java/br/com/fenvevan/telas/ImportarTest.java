/*
 * Drives the import screen end to end. Before each test the database is cleared through Banco and
 * telaLogin.PATH is set to the folder from Banco.pasta(). Each test writes input files there,
 * opens telaImportar, clicks its first button and polls the labels until a final message shows.
 * The outcome is then checked against the files left in the folder and row counts queried through
 * Banco. PATH is static, so it must be set before alimentar opens the screen, and every window is
 * disposed after each test.
 */
package br.com.fenvevan.telas;

import static br.com.fenvevan.Banco.consultar;
import static br.com.fenvevan.Banco.l;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import br.com.fenvevan.Banco;
import br.com.fenvevan.modelos.ImportadoresTest;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ImportarTest {

	String pasta;
	telaImportar tela;

	@Before
	public void limpar() throws Exception {
		Banco.limpar();
		pasta = Banco.pasta();
		// The tests depend on the screen using this static field as its folder, so it is reset for
		// every test.
		telaLogin.PATH = pasta;
	}

	@After
	public void fechar() {
		Telas.fecharJanelas();
	}

	void gravar(String... nomes) throws Exception {
		for (String nome : nomes) {
			// File contents come from the fixture map keyed by file name, so each name passed here
			// must be one of its keys.
			Banco.gravar(pasta, nome, ImportadoresTest.ARQUIVOS.get(nome));
		}
	}

	/**
	 * Abre a tela, aperta "Alimentar o Portal da Transparência", espera a importação acabar, com
	 * o botão de novo ativo, e devolve a mensagem final.
	 */
	String alimentar() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tela = new telaImportar();
				tela.setVisible(true);
				// The screen is built and clicked on the event thread; the polling below runs on
				// the test thread.
				Telas.achar(tela.getContentPane(), JButton.class).get(0).doClick();
			}
		});
		// Up to 1200 checks, 50 ms apart, so about one minute, before the test fails.
		for (int i = 0; i < 1200; i++) {
			for (JLabel label : Telas.achar(tela.getContentPane(), JLabel.class)) {
				// A matching message alone is not enough: the first button must also be enabled
				// again before the text is returned.
				if (label.getText().matches("Importação efetuada com sucesso !!!|Erro ao importar:.*|Pasta de arquivos não encontrada!")
						&& Telas.achar(tela.getContentPane(), JButton.class).get(0).isEnabled()) {
					return label.getText();
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("a importação não terminou");
	}

	/** Quantos registros cada tabela tem, separados por "|". */
	String contagens(List<String> tabelas) throws Exception {
		// The leading constant makes the first column always 0. For four tables with two rows
		// each, the result is "0|2|2|2|2".
		String sql = "SELECT 0";
		for (String tabela : tabelas) {
			sql += ",(SELECT COUNT(*) FROM " + tabela + ")";
		}
		return consultar(sql).get(0);
	}

	@Test
	public void botaoImportaAPastaDoUsuario() throws Exception {
		gravar("000000032024Acao.txt", "000000032024UnidadeOrcamentaria.txt", "Servidor.xml", "VantagemDesconto.xml");
		assertEquals("Importação efetuada com sucesso !!!", alimentar());
		assertEquals(100, Telas.achar(tela.getContentPane(), JProgressBar.class).get(0).getValue());
		// Every imported file is expected to have been removed from the folder.
		assertEquals(0, new File(pasta).list().length);
		assertEquals("0|2|2|2|2", contagens(asList("acao", "unidadeorcamentaria", "servidores_pensionistas",
				"servidores_pensionistas_vantagens_descontos")));
		assertEquals(asList("7|Folha de pagamento", "7|Receitas e Despesas"), consultar("SELECT usuario,modulo FROM atualizacao ORDER BY modulo"));
	}

	/** Os 40 tipos de arquivo importados duas vezes: cada registro fica numa linha, uma vez só. */
	@Test
	public void reimportarNaoDuplicaRegistros() throws Exception {
		Map<String, String[]> arquivos = ImportadoresTest.ARQUIVOS;
		int registros = 0;
		for (String[] linhas : arquivos.values()) {
			// XML fixtures count one record per "<Item" occurrence, which is the split length
			// minus one, so two items give three parts and 2 records. Text fixtures count one
			// record per line.
			registros += linhas[0].startsWith("<") ? linhas[0].split("<Item").length - 1 : linhas.length;
		}
		List<String> tabelas = consultar("SHOW TABLES");
		// These two tables are left out, so only the tables the files fill are compared.
		tabelas.removeAll(asList("usuarios", "atualizacao"));
		gravar(arquivos.keySet().toArray(new String[0]));
		alimentar();
		String primeira = contagens(tabelas);
		int gravados = 0;
		for (String n : primeira.split("\\|")) {
			// The leading 0 column adds nothing to the sum.
			gravados += Integer.parseInt(n);
		}
		assertEquals(registros, gravados);
		gravar(arquivos.keySet().toArray(new String[0]));
		alimentar();
		// A second run with the same files must leave every count unchanged.
		assertEquals(primeira, contagens(tabelas));
	}

	@Test
	public void mesEAnoVemDoNomeDoArquivo() throws Exception {
		// Month 11 and year 2013 appear only in the file name's digits (00000011 and 2013).
		Banco.gravar(pasta, "000000112013ReceitaOrcamentaria.txt", l("000001", 6, "111250010", 9, "1", 1, "1500,00", 16, "000010", 6, "01", 2, "000002", 6));
		alimentar();
		// The file's "1500,00" is stored as 1500.00.
		assertEquals(asList("11|2013|111250010|1500.00|01"), consultar("SELECT mes,ano,cod_rec_orc_ug,valor_mensal,cod_tipo_fonte_rec FROM receitaorcamentaria"));
	}

	/** O que não é importado fica na pasta: o arquivo com erro e os que nenhum importador reconhece. */
	@Test
	public void arquivoComErroOuDesconhecidoFicaNaPasta() throws Exception {
		gravar("000000032024Acao.txt");
		// Broken file, name with an unknown type, and name without the numeric prefix.
		Banco.gravar(pasta, "000000032023Acao.txt", "linha curta");
		Banco.gravar(pasta, "000000032024Outro.txt", "registro");
		Banco.gravar(pasta, "leia.txt", "registro");
		assertEquals("Erro ao importar: 000000032023Acao.txt", alimentar());
		String[] restantes = new File(pasta).list();
		Arrays.sort(restantes);
		assertEquals(asList("000000032023Acao.txt", "000000032024Outro.txt", "leia.txt"), asList(restantes));
		// Despite the error, the valid Acao file was still imported.
		assertEquals(asList("2"), consultar("SELECT COUNT(*) FROM acao"));
	}

	@Test
	public void pastaQueNaoExisteEAvisada() throws Exception {
		// No files are written: the folder itself is missing.
		telaLogin.PATH = pasta + "nao-existe" + File.separator;
		assertEquals("Pasta de arquivos não encontrada!", alimentar());
	}
}
