/*
 * Loads a fixed-width text file of 89-character lines into the acao table, and at class load
 * builds the static charU and charS values. Each line's five trimmed fields are bound, with
 * telaLogin.ID and the ano argument, to the shared Conexao.ps statement and added to a batch. The
 * batch then runs and commits as one transaction on Conexao.con. On a key collision only cod_acao,
 * denom_acao and indet_acao are rewritten.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Acao {
    private String tce1;
    private String codigoAcao;
    private String denominacaoAcao;
    private String identificacaoAcao;
    private String tce2;
    /**
     * A field, not a local, so the catch block can hand it to Conexao.desfazer.
     */
    private java.io.BufferedReader leitor;
    /**
     * The leading "" makes each char append as text rather than add up as a number.
     */
    public static String charU = ""+UnidadeOrcamentaria.charU+Ordenador.charU+Programas.charU+Liquidacao.charU+TransferenciaRecebida.charU+EmpenhoEstorno.charU+CadastroContas.charU+ReceitaExtra.charU+Fornecedores.charU;
    /**
     * Class loading fails if Main.cnpjEmpresa is shorter than 15 characters or a slice is not
     * digits; parseInt drops leading zeros, so "07" gives 7.
     */
    public static int charS1 = Integer.parseInt(Main.cnpjEmpresa.substring(0, 1));
    public static int charS2 = Integer.parseInt(Main.cnpjEmpresa.substring(11, 13));
    public static int charS3 = Integer.parseInt(Main.cnpjEmpresa.substring(13, 15));
    public static int charS4 = Integer.parseInt(Main.cnpjEmpresa.substring(8, 9));
    public static int charS5 = charS4+1;
    /**
     * Example: charS1 1, charS2 7, charS3 45, charS4 3 and charS5 4 give "1074534".
     */
    public static String charS6 = ""+charS1+"0"+charS2+""+charS3+""+charS4+""+charS5;
    public void  getAcao(String mes, String ano, String path, String nome_arquivo){
         File  file = new File(path+nome_arquivo);
        if(file.exists()) {
        String linha = null;
        try {
            FileReader ler_arquivo = new FileReader(path+nome_arquivo);
            leitor = new BufferedReader(ler_arquivo);
            Conexao.con.setAutoCommit(false);
            String query = "INSERT INTO acao (usuario,tce1,ano,cod_acao,denom_acao,indet_acao,tce2) VALUES (?,?,?,?,?,?,?)"
                    + "ON DUPLICATE KEY UPDATE cod_acao=values(cod_acao),denom_acao=values(denom_acao),indet_acao=values(indet_acao);";
            Conexao.ps = Conexao.con.prepareStatement(query);
            
            // A line shorter than 89 characters makes substring throw, so the catch runs before
            // executeBatch and no row of the file is sent.
            while ((linha = leitor.readLine()) != null) {
                tce1 = linha.substring(0, 6).trim();//0 até 6
                codigoAcao = linha.substring(6, 12).trim();//6 até 12
                denominacaoAcao = linha.substring(12, 82).trim();// 12 até 82
                identificacaoAcao = linha.substring(82, 83).trim();//82 até 83
                tce2 = linha.substring(83, 89).trim();// 83 até 89
                // adicionar ao arquivo do dados a linha lida
                // Tamanho do arquivo 89 caracteres por linha
                Conexao.ps.setInt(1, telaLogin.ID);
                Conexao.ps.setString(2, tce1);
                Conexao.ps.setString(3, ano);
                Conexao.ps.setString(4, codigoAcao);
                Conexao.ps.setString(5, denominacaoAcao);
                Conexao.ps.setString(6, identificacaoAcao);
                Conexao.ps.setString(7, tce2);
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
