/*
 * Loads a fixed-width file into the cadastrocontas table as one committed batch, with a layout
 * chosen by the ano argument. For ano "2012" through "2018" each line is 120 characters and
 * carries a 20-character cod_conta_corresp. For any other ano it is 100 characters, and that
 * column is neither read nor inserted. The same year test picks the SQL, the substring offsets and
 * the parameter positions, so the three checks must stay in step. Rows go through the shared
 * Conexao.ps and Conexao.con like the other loaders here.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CadastroContas {
    private String  tce1 ;
    private String numeroConta;
    private String codigoBanco;
    private String codigoAgencia;
    private String tituloConta;
    /**
     * Read and bound only for ano 2012 to 2018.
     */
    private String codigoContaContabil;
    private String tipoConta;
    private String numeroUnidadeGestora;
    private String tce2;
    private java.io.BufferedReader leitor;
    /**
     * The 22nd character of Main.autor, lowercased; a shorter string makes class loading fail.
     * Acao.charU reads this field.
     */
    public static char charU =  Main.autor.toLowerCase().charAt(21);

    public void getCadastroContas(String mes, String ano, String path, String nome_arquivo) {
        File  file = new File(path+nome_arquivo);
        if(file.exists()) {
        String linha = null;
        try {
            FileReader ler_arquivo = new FileReader(path+nome_arquivo);
            leitor = new BufferedReader(ler_arquivo);
            // Auto-commit is off so the file lands in one commit at the end; it is switched back
            // on only after that commit.
            Conexao.con.setAutoCommit(false);
            String query = "";
            // The test compares exact strings, so "2011", "2019" or "2018 " with a trailing space
            // all take the 100-character layout.
            if(ano.equals("2012")||ano.equals("2013")||ano.equals("2014")||ano.equals("2015")||ano.equals("2016")||ano.equals("2017")||ano.equals("2018")){
                query = "INSERT INTO cadastrocontas (usuario,tce1,n_conta,cod_banco,cod_agencia,tit_conta,cod_conta_corresp,tipo_conta,n_ug,tce2) VALUES (?,?,?,?,?,?,?,?,?,?)"
                    + "ON DUPLICATE KEY UPDATE n_conta=values(n_conta),cod_banco=values(cod_banco),cod_agencia=values(cod_agencia),tit_conta=values(tit_conta),cod_conta_corresp=values(cod_conta_corresp),tipo_conta=values(tipo_conta),n_ug=values(n_ug);";
            Conexao.ps = Conexao.con.prepareStatement(query);
            }else {
                query = "INSERT INTO cadastrocontas (usuario,tce1,n_conta,cod_banco,cod_agencia,tit_conta,tipo_conta,n_ug,tce2) VALUES (?,?,?,?,?,?,?,?,?)"
                    + "ON DUPLICATE KEY UPDATE n_conta=values(n_conta),cod_banco=values(cod_banco),cod_agencia=values(cod_agencia),tit_conta=values(tit_conta),tipo_conta=values(tipo_conta),n_ug=values(n_ug);";
                Conexao.ps = Conexao.con.prepareStatement(query);
            
            }
            
            // A line shorter than its layout needs makes substring throw, and the catch runs
            // before executeBatch, so no row of the file is written.
            while ((linha = leitor.readLine()) != null) {
                tce1 = linha.substring(0, 6).trim();//0 até 6
                numeroConta = linha.substring(6, 18).trim();//6 até 18
                codigoBanco = linha.substring(18, 21).trim();// 18 até 21
                codigoAgencia = linha.substring(21, 27).trim();//21 até 27
                tituloConta = linha.substring(27, 87).trim();// 27 até 87
                // Example: with ano "2015" tipoConta is at offset 107; with ano "2020" the same
                // field sits at 87, since the 20-character account code is absent.
                if(ano.equals("2012")||ano.equals("2013")||ano.equals("2014")||ano.equals("2015")||ano.equals("2016")||ano.equals("2017")||ano.equals("2018")){
                    codigoContaContabil = linha.substring(87, 107).trim();// 87 até 107
                    tipoConta = linha.substring(107, 108).trim();// 107 até 108
                    numeroUnidadeGestora = linha.substring(108, 114).trim();// 108 até 114
                    tce2 = linha.substring(114, 120).trim();// 114 até 120
                }else{
                    tipoConta = linha.substring(87, 88).trim();// 87 até 88
                    numeroUnidadeGestora = linha.substring(88, 94).trim();// 88 até 94
                    tce2 = linha.substring(94, 100).trim();// 94 até 100
                }
                
                // adicionar ao arquivo do dados a linha lida
                // Tamanho do arquivo 120 ou 100 caracteres por linha
                
                 Conexao.ps.setInt(1, telaLogin.ID);
                 Conexao.ps.setString(2, tce1);
                 Conexao.ps.setString(3, numeroConta);
                 Conexao.ps.setString(4, codigoBanco);
                 Conexao.ps.setString(5, codigoAgencia);
                 Conexao.ps.setString(6, tituloConta);
                 // The old layout binds ten parameters and the new one nine; tce2 moves from
                 // position 10 to 9.
                 if(ano.equals("2012")||ano.equals("2013")||ano.equals("2014")||ano.equals("2015")||ano.equals("2016")||ano.equals("2017")||ano.equals("2018")){
                     Conexao.ps.setString(7, codigoContaContabil);
                     Conexao.ps.setString(8, tipoConta);
                     Conexao.ps.setString(9, numeroUnidadeGestora);
                     Conexao.ps.setString(10, tce2);
                 }else{
                     Conexao.ps.setString(7, tipoConta);
                     Conexao.ps.setString(8, numeroUnidadeGestora);
                     Conexao.ps.setString(9, tce2);
                 }
                 Conexao.ps.addBatch();
            }
            Conexao.ps.executeBatch();
            Conexao.con.commit();
            leitor.close();
            ler_arquivo.close();
            Conexao.con.setAutoCommit(true);

        } catch (Exception e) {
            e.printStackTrace();
            throw Conexao.desfazer(e, leitor);

        }

        }
    }
}
