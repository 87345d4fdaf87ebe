package br.com.fenvevan;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.telas.telaLogin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Apoio dos testes: cria o banco portal_teste a partir do schema.sql antes que Conexao seja
 * carregada, e aponta Conexao para ele.
 */
public class Banco {

	/** Conexão só dos testes: vê apenas o que os importadores confirmaram (commit). */
	static Connection leitura;

	static {
		System.setProperty("banco.url", "jdbc:mysql://localhost:3306/portal_teste?useSSL=false");
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "root", "");
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS portal_teste");
			s.execute("CREATE DATABASE portal_teste");
			s.execute("USE portal_teste");
			String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), "UTF-8");
			for (String sql : schema.split(";")) {
				if (!sql.trim().isEmpty()) {
					s.execute(sql);
				}
			}
			leitura = DriverManager.getConnection(System.getProperty("banco.url"), "root", "");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Esvazia todas as tabelas e loga o usuário 7. */
	public static void limpar() throws SQLException {
		for (String tabela : consultar("SHOW TABLES")) {
			Conexao.con.createStatement().execute("TRUNCATE TABLE " + tabela);
		}
		telaLogin.ID = 7;
	}

	/** Cada linha do resultado já confirmado no banco, com as colunas separadas por "|". */
	public static List<String> consultar(String sql) throws SQLException {
		List<String> linhas = new ArrayList<String>();
		ResultSet rs = leitura.createStatement().executeQuery(sql);
		while (rs.next()) {
			String linha = rs.getString(1);
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				linha += "|" + rs.getString(i);
			}
			linhas.add(linha);
		}
		return linhas;
	}

	/** Pasta nova e vazia, terminada pelo separador, como o path do usuário. */
	public static String pasta() throws Exception {
		return Files.createTempDirectory("portal").toString() + File.separator;
	}

	public static void gravar(String pasta, String nome, String... linhas) throws Exception {
		Files.write(Paths.get(pasta + nome), String.join("\n", linhas).getBytes("UTF-8"));
	}

	/** Linha de largura fixa: pares valor, largura; cada valor completado com espaços. */
	public static String l(Object... campos) {
		StringBuilder linha = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			String valor = (String) campos[i];
			int largura = (Integer) campos[i + 1];
			if (valor.length() > largura) {
				throw new IllegalArgumentException(valor);
			}
			linha.append(String.format("%-" + largura + "s", valor));
		}
		return linha.toString();
	}

	/** Elemento XML com os filhos dados em pares tag, texto. */
	public static String item(String nome, String... filhos) {
		String xml = "<" + nome + ">";
		for (int i = 0; i < filhos.length; i += 2) {
			xml += "<" + filhos[i] + ">" + filhos[i + 1] + "</" + filhos[i] + ">";
		}
		return xml + "</" + nome + ">";
	}
}
