/*
 * Loads a fixed-width text file of commitment records into the empenhos table, one row per line.
 * getEmpenhos opens the file and uses the year string to pick one of three column layouts. It
 * slices each line into the String fields of this object, binds them to a single prepared upsert
 * held in the static Conexao.ps, and queues it in a batch. The batch runs once, after the last
 * line, and is committed as one transaction on the shared Conexao.con connection. Any failure
 * along the way goes through Conexao.desfazer.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

/**
 * Holds one parsed line at a time: the fields below are overwritten for every line, so after a
 * load they keep only the last line's values. Two loads running at once on the same instance would
 * overwrite each other's fields, and both would also share the static Conexao.ps.
 */
public class Empenhos {
	
	/**
	 * Each of these fields is the trimmed text of one fixed slice of the current line. The three
	 * tce fields fill parameters 2, 10 and 27 and, together with usuario, are left out of the ON
	 * DUPLICATE KEY UPDATE list.
	 */
	private String tce1;
	private String anoEmissaoEmpenho;
	private String codigoUnidadeOrcamentaria;
	private String codigoDaFuncao;
	private String codigoSubFuncao;
	private String codigoPrograma;
	private String codigoDaAcao;
	private String identificacaoDaAcao;
	private String tce2;
	private String codigoDaCategoriaEconomica;
	private String codigoDoGrupoDaNaturezaDeDespesa;
	private String codigoModalidadeDeAplicacao;
	private String codigoDoElementoDaDespesaDaDotacao;
	private String codigoDoSubElementoDaDespesa;
	private String modalidadeDeLicitacao;
	private String numeroEmpenho;
	private String tipoDoEmpenho;
	private String dataDeEmissaoDoEmpenho;
	private String valorEmpenhado;
	private String historicoDoEmpenho;
	private String cpfCnpjCredor;
	private String numeroDoProcedimentoDeLicitacao;
	private String tipoDaFonteDeRecurso;
	private String cpfDoOrdenadorDaDespesa;
	private String codigoDoElementoDaDespesaDoEmpenho;
	private String tce3;
	/**
	 * Kept as a field rather than a local so the catch block can pass it to Conexao.desfazer even
	 * when reading fails partway. If the FileReader constructor throws, leitor still holds
	 * whatever an earlier call left, or null on the first call.
	 */
	private BufferedReader leitor;

	/**
	 * Only nomeArquivo, path and anoArquivo are read here. If the file does not exist, the method
	 * returns without doing anything. Any error is printed, the rows of the file are undone and
	 * the error is thrown to the caller.
	 */
	public void getEmpenhos(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {

		// The two strings are joined as they are, so path must already end with a separator.
		File arquivo = new File(path + nomeArquivo);
		// A missing file is skipped without any output. A path that exists but is a directory
		// passes this test and then fails in the FileReader constructor, which lands in the catch.
		if (arquivo.exists()) {

			String linha = null;

			try {

				// FileReader decodes with the default charset, and the substring offsets below
				// count decoded characters, not bytes.
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				// Turning off auto-commit makes every addBatch below part of one transaction that
				// ends at the commit after executeBatch. It is done before the year check so all
				// three branches share it.
				Conexao.con.setAutoCommit(false);

				// The year only picks the line layout; the three branches differ solely in the
				// widths from offset 618 onward. Years 2012 to 2014 use a 2-character fonte field
				// and 2015 to 2022 a 6-character one. Any other string, such as 2011, 2023 or an
				// empty string, falls to the 8-character layout. A null anoArquivo throws
				// NullPointerException here, inside the try.
				if (anoArquivo.equals("2012") || anoArquivo.equals("2013") || anoArquivo.equals("2014")) {

					// Upsert in MySQL syntax: when a row with the same unique key already exists,
					// each listed column is replaced by its new value through VALUES(col). The 27
					// placeholders map in column order to the setX indices in the loop, so adding
					// a column means changing the list, the placeholders and the indices together.
					String sql = "INSERT INTO empenhos (usuario,tce1,ano_emissao_emp,cod_uni_orc,cod_funcao,cod_sub_funcao,"
							+ "cod_programa,cod_acao,indet_acao,tce2,cod_cat_econ,cod_nat_desp,"
							+ "cod_mod_aplic,cod_elem_desp,cod_sub_elem_desp,mod_lic,n_emp,tipo_emp,"
							+ "data_emis_emp,valor_emp,hist_emp,cpf_cnpj_credor,"
							+ "n_proced_lic_desp,cod_tipo_fonte_rec,cpf_ord_desp,cod_elem_desp_emp,tce3)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE "
							+ "ano_emissao_emp=values(ano_emissao_emp),cod_uni_orc=values(cod_uni_orc),"
							+ "cod_funcao=values(cod_funcao),cod_sub_funcao=values(cod_sub_funcao),cod_programa=values(cod_programa),cod_acao=values(cod_acao),"
							+ "indet_acao=values(indet_acao),cod_cat_econ=values(cod_cat_econ),"
							+ "cod_nat_desp=values(cod_nat_desp),cod_mod_aplic=values(cod_mod_aplic),cod_elem_desp=values(cod_elem_desp),"
							+ "cod_sub_elem_desp=values(cod_sub_elem_desp),mod_lic=values(mod_lic),"
							+ "n_emp=values(n_emp),tipo_emp=values(tipo_emp),data_emis_emp=values(data_emis_emp),valor_emp=values(valor_emp),"
							+ "hist_emp=values(hist_emp),cpf_cnpj_credor=values(cpf_cnpj_credor),n_proced_lic_desp=values(n_proced_lic_desp),"
							+ "cod_tipo_fonte_rec=values(cod_tipo_fonte_rec),cpf_ord_desp=values(cpf_ord_desp),"
							+ "cod_elem_desp_emp=values(cod_elem_desp_emp);";

					// This replaces whatever statement was prepared in the shared Conexao.ps
					// before, and the batch built below lives on it until executeBatch.
					Conexao.ps = Conexao.con.prepareStatement(sql);

					// An empty file skips the loop entirely, and the empty batch is still executed
					// and committed.
					while ((linha = leitor.readLine()) != null) {

						// Each field ends where the next one starts, with no gaps up to offset
						// 618. substring throws StringIndexOutOfBoundsException for any line
						// shorter than the last end offset, 639 in this layout, and that includes
						// a blank trailing line.
						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						codigoDaFuncao = linha.substring(20, 22).trim();
						codigoSubFuncao = linha.substring(22, 25).trim();
						codigoPrograma = linha.substring(25, 29).trim();
						codigoDaAcao = linha.substring(29, 35).trim();
						identificacaoDaAcao = linha.substring(35, 36).trim();
						tce2 = linha.substring(36, 42).trim();
						codigoDaCategoriaEconomica = linha.substring(42, 43).trim();
						codigoDoGrupoDaNaturezaDeDespesa = linha.substring(43, 44).trim();
						codigoModalidadeDeAplicacao = linha.substring(44, 46).trim();
						codigoDoElementoDaDespesaDaDotacao = linha.substring(46, 48).trim();
						codigoDoSubElementoDaDespesa = linha.substring(48, 51).trim();
						modalidadeDeLicitacao = linha.substring(51, 53).trim();
						numeroEmpenho = linha.substring(53, 60).trim();
						tipoDoEmpenho = linha.substring(60, 61).trim();
						// The issue date sits at offsets 61 to 69 as day, month, year and is
						// rearranged into the yyyy-mm-dd form that Date.valueOf accepts; for
						// example, 15032014 becomes 2014-03-15.
						dataDeEmissaoDoEmpenho = linha.substring(65, 69).trim() + "-" + linha.substring(63, 65).trim() + "-"
								+ linha.substring(61, 63).trim();
						// Sixteen characters of amount, trimmed of padding; it is converted to a
						// double only when bound as parameter 20.
						valorEmpenhado = linha.substring(69, 85).trim();
						// The description is a 510-character block, the widest field, and trim
						// drops its padding on both sides.
						historicoDoEmpenho = linha.substring(85, 595).trim();
						cpfCnpjCredor = linha.substring(595, 609).trim();
						numeroDoProcedimentoDeLicitacao = linha.substring(609, 618).trim();
						// The 2-character fonte field ends at 620, where the 11-character CPF
						// starts.
						tipoDaFonteDeRecurso = linha.substring(618, 620).trim();
						cpfDoOrdenadorDaDespesa = linha.substring(620, 631).trim();
						codigoDoElementoDaDespesaDoEmpenho = linha.substring(631, 633).trim();
						// This layout needs lines of at least 639 characters.
						tce3 = linha.substring(633, 639).trim();

						// The user id is read from the static telaLogin.ID at bind time, so every
						// row of the file carries the same usuario value.
						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						// Year and tipo are parsed as integers: a blank or non-digit slice throws
						// NumberFormatException, which ends the load before executeBatch runs.
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, codigoDaFuncao);
						Conexao.ps.setString(6, codigoSubFuncao);
						Conexao.ps.setString(7, codigoPrograma);
						Conexao.ps.setString(8, codigoDaAcao);
						Conexao.ps.setString(9, identificacaoDaAcao);
						Conexao.ps.setString(10, tce2);
						Conexao.ps.setString(11, codigoDaCategoriaEconomica);
						Conexao.ps.setString(12, codigoDoGrupoDaNaturezaDeDespesa);
						Conexao.ps.setString(13, codigoModalidadeDeAplicacao);
						Conexao.ps.setString(14, codigoDoElementoDaDespesaDaDotacao);
						Conexao.ps.setString(15, codigoDoSubElementoDaDespesa);
						Conexao.ps.setString(16, modalidadeDeLicitacao);
						Conexao.ps.setString(17, numeroEmpenho);
						Conexao.ps.setInt(18, Integer.parseInt(tipoDoEmpenho));
						// Date.valueOf throws IllegalArgumentException when the rearranged slice
						// is not a valid yyyy-mm-dd string.
						Conexao.ps.setDate(19, Date.valueOf(dataDeEmissaoDoEmpenho));
						// The file writes decimals with a comma, which is swapped for a dot before
						// parsing, so 1234,56 becomes 1234.56. The field must carry no thousands
						// separator, since 1.234,56 would turn into 1.234.56 and fail to parse.
						Conexao.ps.setDouble(20, Double.parseDouble(valorEmpenhado.replace(",", ".")));
						Conexao.ps.setString(21, historicoDoEmpenho);
						Conexao.ps.setString(22, cpfCnpjCredor);
						Conexao.ps.setString(23, numeroDoProcedimentoDeLicitacao);
						Conexao.ps.setString(24, tipoDaFonteDeRecurso);
						Conexao.ps.setString(25, cpfDoOrdenadorDaDespesa);
						Conexao.ps.setString(26, codigoDoElementoDaDespesaDoEmpenho);
						Conexao.ps.setString(27, tce3);
						// Rows are only queued here; nothing reaches the database until
						// executeBatch after the loop, so every line of the file is held in the
						// batch at once.
						Conexao.ps.addBatch();
					}
				} else if (anoArquivo.equals("2015") || anoArquivo.equals("2016") || anoArquivo.equals("2017")
						|| anoArquivo.equals("2018") || anoArquivo.equals("2019") || anoArquivo.equals("2020")
						|| anoArquivo.equals("2021") || anoArquivo.equals("2022")) {

					// Console trace only; it does not affect what is loaded.
					System.out.println("TESTE1");
					// Same upsert text as the first branch; only the line slicing below differs.
					String sql = "INSERT INTO empenhos (usuario,tce1,ano_emissao_emp,cod_uni_orc,cod_funcao,cod_sub_funcao,"
							+ "cod_programa,cod_acao,indet_acao,tce2,cod_cat_econ,cod_nat_desp,"
							+ "cod_mod_aplic,cod_elem_desp,cod_sub_elem_desp,mod_lic,n_emp,tipo_emp,"
							+ "data_emis_emp,valor_emp,hist_emp,cpf_cnpj_credor,"
							+ "n_proced_lic_desp,cod_tipo_fonte_rec,cpf_ord_desp,cod_elem_desp_emp,tce3)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE "
							+ "ano_emissao_emp=values(ano_emissao_emp),cod_uni_orc=values(cod_uni_orc),"
							+ "cod_funcao=values(cod_funcao),cod_sub_funcao=values(cod_sub_funcao),cod_programa=values(cod_programa),cod_acao=values(cod_acao),"
							+ "indet_acao=values(indet_acao),cod_cat_econ=values(cod_cat_econ),"
							+ "cod_nat_desp=values(cod_nat_desp),cod_mod_aplic=values(cod_mod_aplic),cod_elem_desp=values(cod_elem_desp),"
							+ "cod_sub_elem_desp=values(cod_sub_elem_desp),mod_lic=values(mod_lic),"
							+ "n_emp=values(n_emp),tipo_emp=values(tipo_emp),data_emis_emp=values(data_emis_emp),valor_emp=values(valor_emp),"
							+ "hist_emp=values(hist_emp),cpf_cnpj_credor=values(cpf_cnpj_credor),n_proced_lic_desp=values(n_proced_lic_desp),"
							+ "cod_tipo_fonte_rec=values(cod_tipo_fonte_rec),cpf_ord_desp=values(cpf_ord_desp),"
							+ "cod_elem_desp_emp=values(cod_elem_desp_emp);";

					Conexao.ps = Conexao.con.prepareStatement(sql);

					System.out.println("TESTE2");
					
					// Slicing up to offset 618 and every parameter binding are the same as in the
					// first branch.
					while ((linha = leitor.readLine()) != null) {

						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						codigoDaFuncao = linha.substring(20, 22).trim();
						codigoSubFuncao = linha.substring(22, 25).trim();
						codigoPrograma = linha.substring(25, 29).trim();
						codigoDaAcao = linha.substring(29, 35).trim();
						identificacaoDaAcao = linha.substring(35, 36).trim();
						tce2 = linha.substring(36, 42).trim();
						codigoDaCategoriaEconomica = linha.substring(42, 43).trim();
						codigoDoGrupoDaNaturezaDeDespesa = linha.substring(43, 44).trim();
						codigoModalidadeDeAplicacao = linha.substring(44, 46).trim();
						codigoDoElementoDaDespesaDaDotacao = linha.substring(46, 48).trim();
						codigoDoSubElementoDaDespesa = linha.substring(48, 51).trim();
						modalidadeDeLicitacao = linha.substring(51, 53).trim();
						numeroEmpenho = linha.substring(53, 60).trim();
						tipoDoEmpenho = linha.substring(60, 61).trim();
						dataDeEmissaoDoEmpenho = linha.substring(65, 69).trim() + "-" + linha.substring(63, 65).trim() + "-"
								+ linha.substring(61, 63).trim();
						valorEmpenhado = linha.substring(69, 85).trim();
						historicoDoEmpenho = linha.substring(85, 595).trim();
						cpfCnpjCredor = linha.substring(595, 609).trim();
						numeroDoProcedimentoDeLicitacao = linha.substring(609, 618).trim();
						// Here the fonte field is 6 characters wide, which shifts every later
						// field by 4 compared with the 2012 to 2014 layout.
						tipoDaFonteDeRecurso = linha.substring(618, 624).trim();
						cpfDoOrdenadorDaDespesa = linha.substring(624, 635).trim();
						codigoDoElementoDaDespesaDoEmpenho = linha.substring(635, 637).trim();
						// This layout needs lines of at least 643 characters.
						tce3 = linha.substring(637, 643).trim();

						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, codigoDaFuncao);
						Conexao.ps.setString(6, codigoSubFuncao);
						Conexao.ps.setString(7, codigoPrograma);
						Conexao.ps.setString(8, codigoDaAcao);
						Conexao.ps.setString(9, identificacaoDaAcao);
						Conexao.ps.setString(10, tce2);
						Conexao.ps.setString(11, codigoDaCategoriaEconomica);
						Conexao.ps.setString(12, codigoDoGrupoDaNaturezaDeDespesa);
						Conexao.ps.setString(13, codigoModalidadeDeAplicacao);
						Conexao.ps.setString(14, codigoDoElementoDaDespesaDaDotacao);
						Conexao.ps.setString(15, codigoDoSubElementoDaDespesa);
						Conexao.ps.setString(16, modalidadeDeLicitacao);
						Conexao.ps.setString(17, numeroEmpenho);
						Conexao.ps.setInt(18, Integer.parseInt(tipoDoEmpenho));
						Conexao.ps.setDate(19, Date.valueOf(dataDeEmissaoDoEmpenho));
						Conexao.ps.setDouble(20, Double.parseDouble(valorEmpenhado.replace(",", ".")));
						Conexao.ps.setString(21, historicoDoEmpenho);
						Conexao.ps.setString(22, cpfCnpjCredor);
						Conexao.ps.setString(23, numeroDoProcedimentoDeLicitacao);
						Conexao.ps.setString(24, tipoDaFonteDeRecurso);
						Conexao.ps.setString(25, cpfDoOrdenadorDaDespesa);
						Conexao.ps.setString(26, codigoDoElementoDaDespesaDoEmpenho);
						Conexao.ps.setString(27, tce3);
						Conexao.ps.addBatch();

					}
				} else {

					System.out.println("TESTE1");
					// Same upsert again; this default branch handles every year string not listed
					// in the two conditions above.
					String sql = "INSERT INTO empenhos (usuario,tce1,ano_emissao_emp,cod_uni_orc,cod_funcao,cod_sub_funcao,"
							+ "cod_programa,cod_acao,indet_acao,tce2,cod_cat_econ,cod_nat_desp,"
							+ "cod_mod_aplic,cod_elem_desp,cod_sub_elem_desp,mod_lic,n_emp,tipo_emp,"
							+ "data_emis_emp,valor_emp,hist_emp,cpf_cnpj_credor,"
							+ "n_proced_lic_desp,cod_tipo_fonte_rec,cpf_ord_desp,cod_elem_desp_emp,tce3)"
							+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
							+ "ON DUPLICATE KEY UPDATE "
							+ "ano_emissao_emp=values(ano_emissao_emp),cod_uni_orc=values(cod_uni_orc),"
							+ "cod_funcao=values(cod_funcao),cod_sub_funcao=values(cod_sub_funcao),cod_programa=values(cod_programa),cod_acao=values(cod_acao),"
							+ "indet_acao=values(indet_acao),cod_cat_econ=values(cod_cat_econ),"
							+ "cod_nat_desp=values(cod_nat_desp),cod_mod_aplic=values(cod_mod_aplic),cod_elem_desp=values(cod_elem_desp),"
							+ "cod_sub_elem_desp=values(cod_sub_elem_desp),mod_lic=values(mod_lic),"
							+ "n_emp=values(n_emp),tipo_emp=values(tipo_emp),data_emis_emp=values(data_emis_emp),valor_emp=values(valor_emp),"
							+ "hist_emp=values(hist_emp),cpf_cnpj_credor=values(cpf_cnpj_credor),n_proced_lic_desp=values(n_proced_lic_desp),"
							+ "cod_tipo_fonte_rec=values(cod_tipo_fonte_rec),cpf_ord_desp=values(cpf_ord_desp),"
							+ "cod_elem_desp_emp=values(cod_elem_desp_emp);";

					Conexao.ps = Conexao.con.prepareStatement(sql);

					System.out.println("TESTE2");

					while ((linha = leitor.readLine()) != null) {

						tce1 = linha.substring(0, 6).trim();
						anoEmissaoEmpenho = linha.substring(6, 10).trim();
						codigoUnidadeOrcamentaria = linha.substring(10, 20).trim();
						codigoDaFuncao = linha.substring(20, 22).trim();
						codigoSubFuncao = linha.substring(22, 25).trim();
						codigoPrograma = linha.substring(25, 29).trim();
						codigoDaAcao = linha.substring(29, 35).trim();
						identificacaoDaAcao = linha.substring(35, 36).trim();
						tce2 = linha.substring(36, 42).trim();
						codigoDaCategoriaEconomica = linha.substring(42, 43).trim();
						codigoDoGrupoDaNaturezaDeDespesa = linha.substring(43, 44).trim();
						codigoModalidadeDeAplicacao = linha.substring(44, 46).trim();
						codigoDoElementoDaDespesaDaDotacao = linha.substring(46, 48).trim();
						codigoDoSubElementoDaDespesa = linha.substring(48, 51).trim();
						modalidadeDeLicitacao = linha.substring(51, 53).trim();
						numeroEmpenho = linha.substring(53, 60).trim();
						tipoDoEmpenho = linha.substring(60, 61).trim();
						dataDeEmissaoDoEmpenho = linha.substring(65, 69).trim() + "-" + linha.substring(63, 65).trim() + "-"
								+ linha.substring(61, 63).trim();
						valorEmpenhado = linha.substring(69, 85).trim();
						historicoDoEmpenho = linha.substring(85, 595).trim();
						cpfCnpjCredor = linha.substring(595, 609).trim();
						numeroDoProcedimentoDeLicitacao = linha.substring(609, 618).trim();
						// An 8-character fonte field shifts the later fields by 6 against the
						// first layout and by 2 against the second, so the CPF starts at 626
						// instead of 620 or 624.
						tipoDaFonteDeRecurso = linha.substring(618, 626).trim();
						cpfDoOrdenadorDaDespesa = linha.substring(626, 637).trim();
						codigoDoElementoDaDespesaDoEmpenho = linha.substring(637, 639).trim();
						// Lines here must reach 645 characters.
						tce3 = linha.substring(639, 645).trim();

						Conexao.ps.setInt(1, telaLogin.ID);
						Conexao.ps.setString(2, tce1);
						Conexao.ps.setInt(3, Integer.parseInt(anoEmissaoEmpenho));
						Conexao.ps.setString(4, codigoUnidadeOrcamentaria);
						Conexao.ps.setString(5, codigoDaFuncao);
						Conexao.ps.setString(6, codigoSubFuncao);
						Conexao.ps.setString(7, codigoPrograma);
						Conexao.ps.setString(8, codigoDaAcao);
						Conexao.ps.setString(9, identificacaoDaAcao);
						Conexao.ps.setString(10, tce2);
						Conexao.ps.setString(11, codigoDaCategoriaEconomica);
						Conexao.ps.setString(12, codigoDoGrupoDaNaturezaDeDespesa);
						Conexao.ps.setString(13, codigoModalidadeDeAplicacao);
						Conexao.ps.setString(14, codigoDoElementoDaDespesaDaDotacao);
						Conexao.ps.setString(15, codigoDoSubElementoDaDespesa);
						Conexao.ps.setString(16, modalidadeDeLicitacao);
						Conexao.ps.setString(17, numeroEmpenho);
						Conexao.ps.setInt(18, Integer.parseInt(tipoDoEmpenho));
						Conexao.ps.setDate(19, Date.valueOf(dataDeEmissaoDoEmpenho));
						Conexao.ps.setDouble(20, Double.parseDouble(valorEmpenhado.replace(",", ".")));
						Conexao.ps.setString(21, historicoDoEmpenho);
						Conexao.ps.setString(22, cpfCnpjCredor);
						Conexao.ps.setString(23, numeroDoProcedimentoDeLicitacao);
						Conexao.ps.setString(24, tipoDaFonteDeRecurso);
						Conexao.ps.setString(25, cpfDoOrdenadorDaDespesa);
						Conexao.ps.setString(26, codigoDoElementoDaDespesaDoEmpenho);
						Conexao.ps.setString(27, tce3);
						Conexao.ps.addBatch();
					}
				}
				// All queued rows are sent in this one call. A line matching an existing unique
				// key updates that row instead of failing the batch.
				Conexao.ps.executeBatch();
				// Reached only after every line has parsed and the batch has run, so the rows of
				// the file are committed together.
				Conexao.con.commit();

				// The readers are closed only on this path; on failure the catch passes leitor to
				// Conexao.desfazer instead.
				leitor.close();
				arquivoLido.close();
				// Auto-commit is switched back on after the commit, so later statements on the
				// shared connection commit on their own again.
				Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				// Any exception ends up here, whether it comes from opening the file, slicing,
				// parsing or SQL.
				e.printStackTrace();
				// getEmpenhos declares no throws clause, so whatever desfazer returns must be an
				// unchecked throwable, and callers receive failures as runtime exceptions.
				throw Conexao.desfazer(e, leitor);
			}
		}
	}
}
