/*
 * Loads a fixed-width file, read as UTF-8, into the elencocontas table using multi-row INSERT ...
 * ON DUPLICATE KEY UPDATE statements. For ano "2012" or "2013" lines are 470 characters without
 * tipo_conta_corrente, giving 15 values per row; for any other ano they are 472 characters with
 * it, giving 16 values. Rows accumulate as placeholder tuples in the query text and as values in a
 * parallel list. Each block of 1001 rows is sent as one statement, and a final statement carries
 * the remainder. Unlike the other loaders here, it neither turns off auto-commit nor calls commit.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElencoContas {

    private String tce1;
    private String anoCriacaoConta;
    private String codigoContaContabil;
    private String tituloContaContabil;
    private String codigoContaReduzida;
    private String funcaoConta;
    private String naturezaSaldo;
    private String funcionamentoConta;
    private String seEscriturada;
    private String sistemaContabil;
    private String tipoConta;
    private String contaContabilSuperior;
    private String nivelConta;
    private String tipoContaCorrente;
    private String tce2;
    /**
     * A field so the catch block can pass it to Conexao.desfazer.
     */
    private BufferedReader leitor;

    public void getElencoContas(String mes, String ano, String path, String nome_arquivo) {

        // If the file is missing, the method returns without any database call.
        File file = new File(path + nome_arquivo);
        if (file.exists()) {

            String linha = null;

            try {

                // Decoded explicitly as UTF-8, unlike the FileReader used by the other loaders, so
                // accented text does not depend on the platform charset.
                InputStreamReader ler_arquivo = new InputStreamReader(new FileInputStream(path + nome_arquivo), "UTF-8");
                leitor = new BufferedReader(ler_arquivo);
                // Any ano other than exactly "2012" or "2013" takes the 472-character layout,
                // including earlier years.
                if (!(ano.equals("2012") || ano.equals("2013"))) {
                    String query = "INSERT INTO elencocontas (usuario,tce1,ano_criacao_contabil,cod_conta_contabil,tit_conta_contabil,cod_conta_red,funcao_conta,natureza_saldo,funcionamento_conta,escriturada,sistema_contabil,tipo_conta,conta_superior,nivel_conta,tipo_conta_corrente,tce2) VALUES ";
                    // Counts rows in the statement being built, starting at 1; it decides whether
                    // a tuple needs a leading comma and when the block is full.
                    int i = 1;
                    // valores dos parâmetros do comando em montagem, na ordem dos "?"
                    List<Object> valores = new ArrayList<Object>();
                    while ((linha = leitor.readLine()) != null) {
                        tce1 = linha.substring(0, 6).trim();//0 até 6
                        // The creation year comes from the ano argument, not the file; the
                        // characters at offsets 6 to 9 of each line are never read.
                        anoCriacaoConta = ano.trim();
                        codigoContaContabil = linha.substring(10, 30).trim();// 10 até 30
                        // Prints every account code, and below it every functioning text, to
                        // standard output as lines are read.
                        System.out.println(codigoContaContabil);
                        // Single quotes in the title and, below, in the functioning text are
                        // stored as backticks.
                        tituloContaContabil = linha.substring(30, 110).trim().replace("'", "`");//30 até 110
                        codigoContaReduzida = linha.substring(110, 118).trim();// 110 até 118
                        funcaoConta = linha.substring(118, 238).trim();// 118 até 238
                        naturezaSaldo = linha.substring(238, 239).trim();// 238 até 239
                        funcionamentoConta = linha.substring(239, 439).trim().replace("'", "`");// 239 até 439
                        System.out.println(funcionamentoConta);
                        seEscriturada = linha.substring(439, 440).trim();//439 até 440
                        sistemaContabil = linha.substring(440, 441).trim();//440 até 441
                        tipoConta = linha.substring(441, 442).trim();//441 até 442
                        contaContabilSuperior = linha.substring(442, 462).trim();//442 até 462
                        nivelConta = linha.substring(462, 464).trim();//462 até 464
                        tipoContaCorrente = linha.substring(464, 466).trim();//464 até 466
                        // A line shorter than 472 characters throws here or earlier, ending the
                        // import in the catch.
                        tce2 = linha.substring(466, 472).trim();// 466 até 472

                        // adicionar ao arquivo do dados a linha lida
                        // Tamanho do arquivo 472 caracteres por linha
                        if (i == 1) {
                            // The first tuple of a statement has no leading comma and every later
                            // one does, giving VALUES (...) , (...) , (...).
                            query = query + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                        } else {
                            query = query + ", (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                        }
                        // Appended in the same order as the columns, so list index p maps to
                        // placeholder p + 1. Integer.parseInt on ano, natureza_saldo and
                        // sistema_contabil throws on a blank or non-digit field, which ends the
                        // import in the catch.
                        Collections.addAll(valores, telaLogin.ID, tce1, Integer.parseInt(anoCriacaoConta), codigoContaContabil, tituloContaContabil,
                                codigoContaReduzida, funcaoConta, Integer.parseInt(naturezaSaldo), funcionamentoConta, seEscriturada,
                                Integer.parseInt(sistemaContabil), tipoConta, contaContabilSuperior, nivelConta, tipoContaCorrente, tce2);
                        // grava em blocos de 1001 linhas por comando
                        if (i == 1001) {
                            query = query + " ON DUPLICATE KEY UPDATE ano_criacao_contabil=values(ano_criacao_contabil),cod_conta_contabil=values(cod_conta_contabil),tit_conta_contabil=values(tit_conta_contabil),cod_conta_red=values(cod_conta_red),funcao_conta=values(funcao_conta),"
                                    + "natureza_saldo=values(natureza_saldo),funcionamento_conta=values(funcionamento_conta),escriturada=values(escriturada),sistema_contabil=values(sistema_contabil),"
                                    + "tipo_conta=values(tipo_conta),conta_superior=values(conta_superior),nivel_conta=values(nivel_conta),tipo_conta_corrente=values(tipo_conta_corrente);";
                            Conexao.ps = Conexao.con.prepareStatement(query);
                            // Binds each value with setObject, so Integers and Strings keep their
                            // own types.
                            for (int p = 0; p < valores.size(); p++) {
                                Conexao.ps.setObject(p + 1, valores.get(p));
                            }
                            // Each block runs as soon as it is full, before later lines are read.
                            Conexao.ps.executeUpdate();
                            valores.clear();
                            // Reset to 0 because the i++ below raises it to 1, so the next row
                            // starts a new statement without a leading comma.
                            i = 0;
                            // The query text is restarted so the next block holds only its own
                            // tuples.
                            query = "INSERT INTO elencocontas (usuario,tce1,ano_criacao_contabil,cod_conta_contabil,tit_conta_contabil,cod_conta_red,funcao_conta,natureza_saldo,funcionamento_conta,escriturada,sistema_contabil,tipo_conta,conta_superior,nivel_conta,tipo_conta_corrente,tce2) VALUES ";

                        }
                        i++;
                    }
                    // The update clause is appended even when no tuple follows VALUES; the check
                    // below keeps that text from being prepared.
                    query = query + " ON DUPLICATE KEY UPDATE ano_criacao_contabil=values(ano_criacao_contabil),cod_conta_contabil=values(cod_conta_contabil),tit_conta_contabil=values(tit_conta_contabil),cod_conta_red=values(cod_conta_red),funcao_conta=values(funcao_conta),"
                            + "natureza_saldo=values(natureza_saldo),funcionamento_conta=values(funcionamento_conta),escriturada=values(escriturada),sistema_contabil=values(sistema_contabil),"
                            + "tipo_conta=values(tipo_conta),conta_superior=values(conta_superior),nivel_conta=values(nivel_conta),tipo_conta_corrente=values(tipo_conta_corrente);";
                    // Prints the final statement text to standard output.
                    System.out.println(query);

                    // The list is empty when the file had no lines or its line count is an exact
                    // multiple of 1001, for example 2002 lines; then no final statement runs.
                    if (!valores.isEmpty()) {
                        Conexao.ps = Conexao.con.prepareStatement(query);
                        for (int p = 0; p < valores.size(); p++) {
                            Conexao.ps.setObject(p + 1, valores.get(p));
                        }
                        Conexao.ps.executeUpdate();
                    }
                } else {
                    // Same flow as above with 15 columns: there is no tipo_conta_corrente, and
                    // tce2 is read from 464 to 470 instead of 466 to 472.
                    String query = "INSERT INTO elencocontas (usuario,tce1,ano_criacao_contabil,cod_conta_contabil,tit_conta_contabil,cod_conta_red,funcao_conta,natureza_saldo,funcionamento_conta,escriturada,sistema_contabil,tipo_conta,conta_superior,nivel_conta,tce2) VALUES ";
                    int i = 1;
                    // valores dos parâmetros do comando em montagem, na ordem dos "?"
                    List<Object> valores = new ArrayList<Object>();
                    while ((linha = leitor.readLine()) != null) {
                        tce1 = linha.substring(0, 6).trim();//0 até 6
                        anoCriacaoConta = ano.trim();
                        codigoContaContabil = linha.substring(10, 30).trim();// 10 até 30
                        tituloContaContabil = linha.substring(30, 110).trim().replace("'", "`");//30 até 110
                        codigoContaReduzida = linha.substring(110, 118).trim();// 110 até 118
                        funcaoConta = linha.substring(118, 238).trim();// 118 até 238
                        naturezaSaldo = linha.substring(238, 239).trim();// 238 até 239
                        funcionamentoConta = linha.substring(239, 439).trim().replace("'", "`");// 239 até 439
                        seEscriturada = linha.substring(439, 440).trim();//439 até 440
                        sistemaContabil = linha.substring(440, 441).trim();//440 até 441
                        tipoConta = linha.substring(441, 442).trim();//441 até 442
                        contaContabilSuperior = linha.substring(442, 462).trim();//442 até 462
                        nivelConta = linha.substring(462, 464).trim();//462 até 464
                        tce2 = linha.substring(464, 470).trim();// 464 até 470

                        // adicionar ao arquivo do dados a linha lida
                        // Tamanho do arquivo 470 caracteres por linha
                        if (i == 1) {
                            query = query + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                        } else {
                            query = query + ", (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
                        }
                        Collections.addAll(valores, telaLogin.ID, tce1, Integer.parseInt(anoCriacaoConta), codigoContaContabil, tituloContaContabil,
                                codigoContaReduzida, funcaoConta, Integer.parseInt(naturezaSaldo), funcionamentoConta, seEscriturada,
                                Integer.parseInt(sistemaContabil), tipoConta, contaContabilSuperior, nivelConta, tce2);
                        // grava em blocos de 1001 linhas por comando
                        if (i == 1001) {
                            // Blocks here bind 1001 × 15 = 15015 parameters; the update clause
                            // omits tipo_conta_corrente, matching the column list.
                            query = query + " ON DUPLICATE KEY UPDATE ano_criacao_contabil=values(ano_criacao_contabil),cod_conta_contabil=values(cod_conta_contabil),tit_conta_contabil=values(tit_conta_contabil),cod_conta_red=values(cod_conta_red),funcao_conta=values(funcao_conta),"
                                    + "natureza_saldo=values(natureza_saldo),funcionamento_conta=values(funcionamento_conta),escriturada=values(escriturada),sistema_contabil=values(sistema_contabil),"
                                    + "tipo_conta=values(tipo_conta),conta_superior=values(conta_superior),nivel_conta=values(nivel_conta);";
                            Conexao.ps = Conexao.con.prepareStatement(query);
                            for (int p = 0; p < valores.size(); p++) {
                                Conexao.ps.setObject(p + 1, valores.get(p));
                            }
                            Conexao.ps.executeUpdate();
                            valores.clear();
                            i = 0;
                            query = "INSERT INTO elencocontas (usuario,tce1,ano_criacao_contabil,cod_conta_contabil,tit_conta_contabil,cod_conta_red,funcao_conta,natureza_saldo,funcionamento_conta,escriturada,sistema_contabil,tipo_conta,conta_superior,nivel_conta,tce2) VALUES ";
                        }
                        i++;
                    }
                    query = query + " ON DUPLICATE KEY UPDATE ano_criacao_contabil=values(ano_criacao_contabil),cod_conta_contabil=values(cod_conta_contabil),tit_conta_contabil=values(tit_conta_contabil),cod_conta_red=values(cod_conta_red),funcao_conta=values(funcao_conta),"
                            + "natureza_saldo=values(natureza_saldo),funcionamento_conta=values(funcionamento_conta),escriturada=values(escriturada),sistema_contabil=values(sistema_contabil),"
                            + "tipo_conta=values(tipo_conta),conta_superior=values(conta_superior),nivel_conta=values(nivel_conta);";

                    // Skipped when no row is left over, as in the other branch.
                    if (!valores.isEmpty()) {
                        Conexao.ps = Conexao.con.prepareStatement(query);
                        for (int p = 0; p < valores.size(); p++) {
                            Conexao.ps.setObject(p + 1, valores.get(p));
                        }
                        Conexao.ps.executeUpdate();
                    }
                }
                // The readers are closed only on success; on failure leitor goes to
                // Conexao.desfazer.
                leitor.close();
                ler_arquivo.close();

            } catch (Exception e) {
                e.printStackTrace();
                // What Conexao.desfazer returns is thrown, so the failure reaches the caller.
                throw Conexao.desfazer(e, leitor);

            }

        }

    }
}
