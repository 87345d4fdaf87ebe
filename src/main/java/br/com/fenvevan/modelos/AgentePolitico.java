/*
 * Loads a fixed-width file of 217-character lines into the agentepolitico table as one committed
 * batch. Each line is cut into ten trimmed fields, which are bound with telaLogin.ID first to the
 * shared Conexao.ps statement and added to the batch. executeBatch and commit on Conexao.con run
 * only after the whole file is read. On a key collision every column except usuario, tce1 and tce2
 * is rewritten.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.regex.Pattern;

public class AgentePolitico {
    private String tce1;
    private String cpf;
    private String rg;
    private String orgaoExpeditor;
    private String nome;
    private String municipio;
    private String uf;
    private String email;
    private String tipoAgentePolitico;
    private String tce2;
    /**
     * A field so the catch block can pass it to Conexao.desfazer.
     */
    private java.io.BufferedReader leitor;
    
    public AgentePolitico(){
        
    }
    
    
    public void  getAgentePolitico(String mes, String ano, String path, String nome_arquivo){
         File  file = new File(path+nome_arquivo);
        // If the file does not exist, the method returns without touching the database.
        if(file.exists()) {
        String linha = null;
        try {
            FileReader ler_arquivo = new FileReader(path+nome_arquivo);
            leitor = new BufferedReader(ler_arquivo);
            // Auto-commit is restored only after the commit succeeds; on failure the catch runs
            // first.
            Conexao.con.setAutoCommit(false);
            String query = "INSERT INTO agentepolitico (usuario,tce1,cpf,rg,orgao_exp,nome,municipio,uf,email,tipo_agente,tce2) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
                    + "ON DUPLICATE KEY UPDATE cpf=values(cpf),rg=values(rg),orgao_exp=values(orgao_exp),nome=values(nome),municipio=values(municipio),uf=values(uf),email=values(email),tipo_agente=values(tipo_agente);";
            Conexao.ps = Conexao.con.prepareStatement(query);
            
            while ((linha = leitor.readLine()) != null) {
                tce1 = linha.substring(0, 6).trim();//0 até 6
                cpf = linha.substring(6, 17).trim();//6 até 17
                // Every dot is removed, so "12.345.678" is stored as "12345678".
                rg = linha.substring(17, 28).trim().replaceAll(Pattern.quote("."),""); // 17 até 28
                orgaoExpeditor = linha.substring(28, 38).trim();//28 até 38
                // A line shorter than 217 characters makes substring throw, sending control to the
                // catch before executeBatch, so nothing from the file is written.
                nome = linha.substring(38, 98).trim();// 38 até 98
                municipio = linha.substring(98, 158).trim();// 98 até 158
                uf = linha.substring(158, 160).trim();// 158 até 160
                email = linha.substring(160, 210).trim();//160 até 210
                tipoAgentePolitico = linha.substring(210, 211).trim();//210 até 211
                tce2 = linha.substring(211, 217).trim();// 211 até 217
                // adicionar ao arquivo do dados a linha lida
                // Tamanho do arquivo 217 caracteres por linha
                Conexao.ps.setInt(1, telaLogin.ID);
                Conexao.ps.setString(2, tce1);
                Conexao.ps.setString(3, cpf);
                Conexao.ps.setString(4, rg);
                Conexao.ps.setString(5, orgaoExpeditor);
                Conexao.ps.setString(6, nome);
                Conexao.ps.setString(7, municipio);
                Conexao.ps.setString(8, uf);
                Conexao.ps.setString(9, email);
                Conexao.ps.setString(10, tipoAgentePolitico);
                Conexao.ps.setString(11, tce2);
                Conexao.ps.addBatch();
            }
            Conexao.ps.executeBatch();
            Conexao.con.commit();
            leitor.close();
            ler_arquivo.close();
            Conexao.con.setAutoCommit(true);

        } catch (Exception e) {
            e.printStackTrace();
            // What Conexao.desfazer returns is thrown, so the failure reaches the caller.
            throw Conexao.desfazer(e, leitor);

        }

           
        }
        
    }
}
