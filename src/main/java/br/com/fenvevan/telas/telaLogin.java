/*
 * Shows the login window and checks the typed user and password against the usuarios table. On a
 * match it copies the user's row into public static fields that later screens and the importers
 * read, including ID, which becomes the usuario column of imported rows. It then opens
 * telaImportar and hides itself. The query overwrites the shared Conexao.ps and Conexao.rs on
 * Conexao.con, so the connection must already be open when the button is pressed.
 */
package br.com.fenvevan.telas;

import br.com.fenvevan.classes.Conexao;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class telaLogin extends JFrame {

	/**
	 * These are assigned here only after a successful login. Until then ID is 0 and the strings
	 * are null, and a failed attempt leaves the previous values in place.
	 */
	public static int ID;
	public static String ENTIDADE;
	public static String ENDERECO;
	public static String BAIRRO;
	public static String CIDADE;
	public static String PATH;

	private JPanel contentPane;
	private JTextField formUsuario;
	private JPasswordField formSenha;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event dispatch thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					telaLogin frame = new telaLogin();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public telaLogin() {
		setFont(new Font("Arial", Font.PLAIN, 12));
		setResizable(false);
		setTitle("Portal da Transparência");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 600, 300);
		contentPane = new JPanel();
		contentPane.setAlignmentY(Component.TOP_ALIGNMENT);
		contentPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With no layout manager, every component is placed by the absolute bounds set below
		// inside the fixed 600x300 window.
		contentPane.setLayout(null);

		JLabel labelUsuario = new JLabel("Usuário");
		labelUsuario.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelUsuario.setBounds(157, 150, 46, 14);
		contentPane.add(labelUsuario);

		JLabel labelSenha = new JLabel("Senha");
		labelSenha.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelSenha.setBounds(318, 150, 46, 14);
		contentPane.add(labelSenha);

		formUsuario = new JTextField();
		formUsuario.setFont(new Font("Tahoma", Font.PLAIN, 12));
		formUsuario.setBounds(157, 165, 130, 20);
		contentPane.add(formUsuario);
		formUsuario.setColumns(10);

		formSenha = new JPasswordField();
		formSenha.setBounds(318, 166, 130, 20);
		contentPane.add(formSenha);

		JButton botaoAcessar = new JButton("Acessar o Sistema");
		botaoAcessar.setFont(new Font("Tahoma", Font.PLAIN, 12));
		botaoAcessar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// The typed password is hashed with MySQL's PASSWORD() function before comparison,
				// so the table must hold passwords hashed the same way.
				String sql = "SELECT * FROM usuarios where usuario = ? and senha = password(?)";
				try {
					Conexao.ps = Conexao.con.prepareStatement(sql);
					Conexao.ps.setString(1, formUsuario.getText());
					Conexao.ps.setString(2, formSenha.getText());
					Conexao.rs = Conexao.ps.executeQuery();
					Conexao.rs.first();
					// After first(), getRow() returns 1 when the query matched and 0 for an empty
					// result, which is how a wrong user or password is detected.
					if (Conexao.rs.getRow() > 0) {
						ID = Conexao.rs.getInt("id");
						ENTIDADE = Conexao.rs.getString("entidade");
						ENDERECO = Conexao.rs.getString("endereco");
						BAIRRO = Conexao.rs.getString("bairro");
						CIDADE = Conexao.rs.getString("cidade");
						PATH = Conexao.rs.getString("path");
						JOptionPane.showMessageDialog(rootPane, "Login efetuado com sucesso!");
						new telaImportar().setVisible(true);
						// The login frame is hidden, not disposed, so it stays alive while
						// telaImportar is shown.
						setVisible(false);
					} else {
						JOptionPane.showMessageDialog(rootPane, "Login ou senha incorretos!");
					}
					Conexao.rs.close();
					Conexao.ps.close();
				} catch (SQLException ex) {
					// Only SQLException is caught here: the detail goes to the logger and the user
					// sees a generic database error.
					Logger.getLogger(telaLogin.class.getName()).log(Level.SEVERE, null, ex);
					JOptionPane.showMessageDialog(rootPane, "Erro ao acessar o banco de dados!");
				}
			}
		});
		botaoAcessar.setBounds(223, 196, 160, 23);
		contentPane.add(botaoAcessar);

		JLabel labelNomeEmpresa = new JLabel("Exemplo Sistemas - Desenvolvendo Soluções");
		labelNomeEmpresa.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelNomeEmpresa.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelNomeEmpresa.setBounds(169, 230, 276, 14);
		contentPane.add(labelNomeEmpresa);

		JLabel labelSite = new JLabel("www.exemplo.example");
		labelSite.setAlignmentX(Component.CENTER_ALIGNMENT);
		labelSite.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelSite.setBounds(215, 246, 183, 14);
		contentPane.add(labelSite);

		JLabel imgFundo = new JLabel("");
		imgFundo.setBounds(0, 0, 600, 300);
		// The background label covers the whole window and is added last, which gives it the
		// lowest place in Swing's z-order, so the fields and button paint over it.
		imgFundo.setIcon(new ImageIcon(telaLogin.class.getResource("/br/com/fenvevan/img/fundo_login.jpg")));
		contentPane.add(imgFundo);
	}
}
