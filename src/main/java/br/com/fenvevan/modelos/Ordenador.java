/*
 * Loads a fixed-width file of responsible-officer records into the ordenador table in one
 * transaction. Each line is cut into CPF, budget unit, effective date and date type, bound to the
 * shared Conexao.ps with telaLogin.ID, and batched. The batch is executed and committed once after
 * the file is read, and any exception goes through Conexao.desfazer.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.Main;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.Date;

public class Ordenador{
	//Variaveis
	private String tce1;
	private String cpf;
	private String codigoUnidadeOrcamentaria;
	private String dataVirgencia;
	private String tipoDaData;
	private String tce2; //Final
	private BufferedReader leitor;
	/**
	 * Initialized with the class. It throws if Main.autor has fewer than 17 characters.
	 */
	public static char charU = Main.autor.charAt(16);

	public void getOrdenador(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {
		File arquivo = new File(path + nomeArquivo);

		if (arquivo.exists()) {
			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);
				//O autocommit inicialmente se encontra encontra ativado. Para não realizar um commit por linha precisamos desativar:
				Conexao.con.setAutoCommit(false);

					// On a key clash, usuario, tce1 and tce2 keep their stored values. Lines must
					// be at least 42 characters long.
					String sql = "INSERT INTO ordenador (" +
							"usuario,tce1,cpf,cod_uni_orc,data_virgencia,tipo_data,tce2" +
							") VALUES (?,?,?,?,?,?,?)" +
							"ON DUPLICATE KEY UPDATE " +
							"cpf=values(cpf)," +
							"cod_uni_orc=values(cod_uni_orc)," +
							"data_virgencia=values(data_virgencia)," +
							"tipo_data=values(tipo_data);";
					Conexao.ps = Conexao.con.prepareStatement(sql);
					while ((linha = leitor.readLine()) != null) {
						tce1 = linha.substring(0, 6).trim();
						cpf = linha.substring(6, 17).trim();
						codigoUnidadeOrcamentaria = linha.substring(17, 27).trim();
						// Reorders the DDMMYYYY text at 27–35 into YYYY-MM-DD. For example,
						// "31122019" becomes "2019-12-31".
						dataVirgencia = linha.substring(31,35).trim()+"-"+linha.substring(29,31).trim()+"-"+linha.substring(27,29).trim();
						tipoDaData = linha.substring(35, 36).trim();
						tce2 = linha.substring(36, 42).trim();

						Conexao.ps.setInt(1,telaLogin.ID);
						Conexao.ps.setString(2,tce1);
						Conexao.ps.setString(3,cpf);
						Conexao.ps.setString(4,codigoUnidadeOrcamentaria);
						Conexao.ps.setDate(5, Date.valueOf(dataVirgencia));
						// The date type is one character parsed as an int. A blank or non-digit
						// character throws and aborts the whole file.
						Conexao.ps.setInt(6, Integer.parseInt(tipoDaData));
						Conexao.ps.setString(7,tce2);
						Conexao.ps.addBatch(); //concatena cada comando gerando um vetor com toda a query

					}

					Conexao.ps.executeBatch();
					Conexao.con.commit();
					leitor.close();
					arquivoLido.close();
					Conexao.con.setAutoCommit(true);

			} catch (Exception e) {
				e.printStackTrace();
				// Unlike Liquidacao, only the reader is handed to desfazer, not the statement.
				throw Conexao.desfazer(e, leitor);
			}

		}

	}
	
}
