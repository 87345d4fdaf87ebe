package br.com.fenvevan.telas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Apoio dos testes de tela: acha componentes e fecha os diálogos que as telas abrem. */
class Telas {

	@SuppressWarnings("unchecked")
	static <T> List<T> achar(Container raiz, Class<T> tipo) {
		List<T> achados = new ArrayList<T>();
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c)) {
				achados.add((T) c);
			}
			if (c instanceof Container) {
				achados.addAll(achar((Container) c, tipo));
			}
		}
		return achados;
	}

	/** Espera o diálogo de mensagem aparecer, fecha-o e devolve a mensagem. */
	static String fecharMensagem() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					final JDialog dialogo = (JDialog) w;
					String mensagem = "" + achar(dialogo, JOptionPane.class).get(0).getMessage();
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							dialogo.dispose();
						}
					});
					// espera o resto do clique, que segue depois que o diálogo fecha
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
						}
					});
					return mensagem;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nenhuma mensagem apareceu");
	}

	static void fecharJanelas() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}
}
