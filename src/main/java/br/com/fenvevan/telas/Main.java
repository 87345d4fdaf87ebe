package br.com.fenvevan.telas;

/**
 * Dados do autor e da empresa, lidos pelos importadores quando suas classes são carregadas.
 */
public class Main {

	public static String autor = "Fulano de Exemplo da Silva Santos";
	public static String cnpjEmpresa = "00.000.000/0000-00";
}
