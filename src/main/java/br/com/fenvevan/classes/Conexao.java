package br.com.fenvevan.classes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Conexão única com o banco do portal, compartilhada pelas telas e pelos importadores. Ela é
 * aberta quando a classe é carregada. Endereço, usuário e senha vêm das propriedades de sistema
 * banco.url, banco.usuario e banco.senha; sem elas, o banco portal desta máquina, usuário root e
 * senha vazia.
 */
public class Conexao {

	public static Connection con;
	public static PreparedStatement ps;
	public static ResultSet rs;

	static {
		try {
			con = DriverManager.getConnection(
					System.getProperty("banco.url", "jdbc:mysql://localhost:3306/portal?useSSL=false"),
					System.getProperty("banco.usuario", "root"), System.getProperty("banco.senha", ""));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chamado por um importador que falhou: desfaz o que ele gravou, volta a conexão ao
	 * autocommit e fecha o que ele deixou aberto. Devolve o erro, que o importador lança para quem
	 * o chamou saber que o arquivo não foi importado.
	 */
	public static RuntimeException desfazer(Exception erro, AutoCloseable... abertos) {
		try {
			if (!con.getAutoCommit()) {
				con.rollback();
				con.setAutoCommit(true);
			}
			for (AutoCloseable aberto : abertos) {
				if (aberto != null) {
					aberto.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new RuntimeException(erro);
	}
}
