/*
 * Exercises the login screen against one user that is inserted before each test, with the password
 * stored through the database's PASSWORD function. entrar fills the fields on the event thread,
 * then queues the button click with invokeLater. Telas.fecharMensagem then waits for the message
 * dialog, closes it and returns its text. A successful login is checked through telaLogin's static
 * ID, ENTIDADE and PATH and through the labels of a showing telaImportar.
 */
package br.com.fenvevan.telas;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.fenvevan.Banco;
import br.com.fenvevan.classes.Conexao;

import java.awt.Window;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoginTest {

	@Before
	public void usuario() throws Exception {
		Banco.limpar();
		// ID is static and would carry over from an earlier test, so it is reset to make the
		// failure check meaningful.
		telaLogin.ID = 0;
		PreparedStatement ps = Conexao.con.prepareStatement("INSERT INTO usuarios (usuario,senha,entidade,endereco,bairro,cidade,path)"
				+ " VALUES (?,PASSWORD(?),?,?,?,?,?)");
		// Values follow the order of the seven placeholders, starting at index 1.
		String[] valores = { "maria", "segredo", "Prefeitura de Exemplo", "Rua Central, 100", "Centro", "Cidade Exemplo", "/tmp/portal/" };
		for (int i = 0; i < valores.length; i++) {
			ps.setString(i + 1, valores[i]);
		}
		ps.execute();
	}

	@After
	public void fechar() {
		Telas.fecharJanelas();
	}

	/** Digita usuário e senha, aperta "Acessar o Sistema" e devolve a mensagem mostrada. */
	private String entrar(final String usuario, final String senha) throws Exception {
		final List<telaLogin> tela = new ArrayList<telaLogin>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				telaLogin t = new telaLogin();
				t.setVisible(true);
				for (JTextField campo : Telas.achar(t.getContentPane(), JTextField.class)) {
					// JPasswordField is itself a JTextField, so instanceof decides which value
					// each field gets.
					campo.setText(campo instanceof JPasswordField ? senha : usuario);
				}
				tela.add(t);
			}
		});
		// invokeLater, not invokeAndWait: the click opens a dialog, and waiting for the click here
		// would block until the dialog closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Telas.achar(tela.get(0).getContentPane(), JButton.class).get(0).doClick();
			}
		});
		return Telas.fecharMensagem();
	}

	@Test
	public void loginCorretoAbreAImportacaoDoUsuario() throws Exception {
		assertEquals("Login efetuado com sucesso!", entrar("maria", "segredo"));
		// Expects id 1 for the only user inserted after the database was cleared.
		assertEquals(1, telaLogin.ID);
		assertEquals("Prefeitura de Exemplo", telaLogin.ENTIDADE);
		assertEquals("/tmp/portal/", telaLogin.PATH);
		List<String> textos = new ArrayList<String>();
		for (Window w : Window.getWindows()) {
			// Only showing windows count, since disposed windows can still be listed by
			// getWindows.
			if (w instanceof telaImportar && w.isShowing()) {
				for (JLabel label : Telas.achar(((telaImportar) w).getContentPane(), JLabel.class)) {
					textos.add(label.getText());
				}
			}
		}
		assertTrue(textos.toString(), textos.containsAll(asList("Prefeitura de Exemplo", "Rua Central, 100",
				"Pasta de arquivos: /tmp/portal/")));
	}

	@Test
	public void senhaErradaOuCamposVaziosSaoRecusados() throws Exception {
		assertEquals("Login ou senha incorretos!", entrar("maria", "errada"));
		// Empty fields get the same message as a wrong password, and ID stays 0 after both
		// attempts.
		assertEquals("Login ou senha incorretos!", entrar("", ""));
		assertEquals(0, telaLogin.ID);
	}
}
