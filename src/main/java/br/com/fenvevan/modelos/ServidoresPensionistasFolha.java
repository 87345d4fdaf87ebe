/*
 * Reads a fixed-width payroll file and upserts one servidores_pensionistas_folha row per line for
 * the user in telaLogin.ID. On conflict it refreshes the weekly hours and the two calculation
 * bases. A single prepared statement is bound per line and batched, and the batch executes once
 * after the last line. The shared connection then commits and the reader is closed. Errors go to
 * Conexao.desfazer along with the reader, and its result is thrown.
 */
package br.com.fenvevan.modelos;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ServidoresPensionistasFolha {

	private String matricula;
	private String cpf;
	private int ano;
	private int mes;
	private int tipo;
	private int cargaHorariaSemanal;
	private double baseCalculoPrevidenciario;
	private double baseCalculoIR;

	private BufferedReader leitor;

	public void getServidoresPensionistasFolha(String mesArquivo, String anoArquivo, String path, String nomeArquivo) {

		File arquivo = new File(path + nomeArquivo);
		if (arquivo.exists()) {

			String linha = null;
			try {
				FileReader arquivoLido = new FileReader(path + nomeArquivo);
				leitor = new BufferedReader(arquivoLido);

				Conexao.con.setAutoCommit(false);
				String sql = "INSERT INTO servidores_pensionistas_folha "
						+ "(usuario,matricula,cpf,ano,mes,tipo,carga_horaria_semanal,base_calculo_previdencia,base_calculo_ir) VALUES (?,?,?,?,?,?,?,?,?)"
						+ "ON DUPLICATE KEY UPDATE carga_horaria_semanal=values(carga_horaria_semanal),base_calculo_previdencia=values(base_calculo_previdencia),base_calculo_ir=values(base_calculo_ir);";
				Conexao.ps = Conexao.con.prepareStatement(sql);

				// Each line needs at least 85 characters. The month sits at 40-42, before the year
				// at 42-46. A short or malformed line throws before executeBatch, so none of the
				// file's rows are sent.
				while ((linha = leitor.readLine()) != null) {
					matricula = linha.substring(6, 21).trim();
					cpf = linha.substring(29, 40).trim();
					ano = Integer.parseInt(linha.substring(42, 46).trim());
					mes = Integer.parseInt(linha.substring(40, 42).trim());
					tipo = Integer.parseInt(linha.substring(46, 47).trim());
					cargaHorariaSemanal = Integer.parseInt(linha.substring(47, 53).trim());
					// Both amounts are 16-character fields with dots for thousands and a comma for
					// decimals, so "        1.234,56" becomes 1234.56.
					baseCalculoPrevidenciario = Double.parseDouble(
							linha.substring(53, 69).trim().replace(".", "").replace(",", "."));
					baseCalculoIR = Double.parseDouble(
							linha.substring(69, 85).trim().replace(".", "").replace(",", "."));
					
					Conexao.ps.setInt(1, telaLogin.ID);
					Conexao.ps.setString(2, matricula);
					Conexao.ps.setString(3, cpf);
					Conexao.ps.setInt(4, ano);
					Conexao.ps.setInt(5, mes);
					Conexao.ps.setInt(6, tipo);
					Conexao.ps.setInt(7, cargaHorariaSemanal);
					Conexao.ps.setDouble(8, baseCalculoPrevidenciario);
					Conexao.ps.setDouble(9, baseCalculoIR);
					Conexao.ps.addBatch();
				}
				// All lines go into this one executeBatch, so the commit is reached only when
				// every line has parsed. Afterwards the fields still hold the last line's values.
				Conexao.ps.executeBatch();
				Conexao.con.commit();
				leitor.close();
				arquivoLido.close();
				Conexao.con.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				throw Conexao.desfazer(e, leitor);
			}
		}
	}

}
