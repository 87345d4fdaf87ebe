/*
 * Shows a fixed-size window with the logged-in entity's name, address and import folder, and a
 * button that loads that folder's files into the database. The button's listener starts a worker
 * thread that lists the folder and, for each entry, works out a type key from the file name. For
 * prefixed text files it also takes a month and year from the name. It then calls the matching
 * importer class with the folder and the full file name. A file is deleted after its branch runs;
 * files whose importer throws a RuntimeException are kept and named in the final status text.
 * Three branches also upsert a row in the atualizacao table recording the user, module and time.
 */
package br.com.fenvevan.telas;

import br.com.fenvevan.classes.Conexao;
import br.com.fenvevan.modelos.Acao;
import br.com.fenvevan.modelos.AgentePolitico;
import br.com.fenvevan.modelos.CadastroContas;
import br.com.fenvevan.modelos.ElencoContas;
import br.com.fenvevan.modelos.EmpenhoEstorno;
import br.com.fenvevan.modelos.EmpenhoReforco;
import br.com.fenvevan.modelos.Empenhos;
import br.com.fenvevan.modelos.Fornecedores;
import br.com.fenvevan.modelos.ItemPagamento;
import br.com.fenvevan.modelos.Liquidacao;
import br.com.fenvevan.modelos.LiquidacaoEstorno;
import br.com.fenvevan.modelos.Ordenador;
import br.com.fenvevan.modelos.PagamentoEstorno;
import br.com.fenvevan.modelos.Pagamentos;
import br.com.fenvevan.modelos.PrevisaoReceita;
import br.com.fenvevan.modelos.Programas;
import br.com.fenvevan.modelos.ReceitaExtra;
import br.com.fenvevan.modelos.ReceitaOrcamentaria;
import br.com.fenvevan.modelos.RelacionamentoFonteRecurso;
import br.com.fenvevan.modelos.RelacionamentoReceitaExtra;
import br.com.fenvevan.modelos.RelacionamentoReceitaOrcamentaria;
import br.com.fenvevan.modelos.Retencao;
import br.com.fenvevan.modelos.ServidoresPensionistas;
import br.com.fenvevan.modelos.ServidoresPensionistasCargos;
import br.com.fenvevan.modelos.ServidoresPensionistasCargosXML;
import br.com.fenvevan.modelos.ServidoresPensionistasClasses;
import br.com.fenvevan.modelos.ServidoresPensionistasClassesXML;
import br.com.fenvevan.modelos.ServidoresPensionistasCodigoVantagensDescontos;
import br.com.fenvevan.modelos.ServidoresPensionistasCodigoVantagensDescontosXML;
import br.com.fenvevan.modelos.ServidoresPensionistasFolha;
import br.com.fenvevan.modelos.ServidoresPensionistasFolhaXML;
import br.com.fenvevan.modelos.ServidoresPensionistasHistoricoFuncional;
import br.com.fenvevan.modelos.ServidoresPensionistasHistoricoFuncionalXML;
import br.com.fenvevan.modelos.ServidoresPensionistasLotacaoXML;
import br.com.fenvevan.modelos.ServidoresPensionistasVantagensDescontos;
import br.com.fenvevan.modelos.ServidoresPensionistasVantagensDescontosXML;
import br.com.fenvevan.modelos.ServidoresPensionistasXML;
import br.com.fenvevan.modelos.TransferenciaConcedida;
import br.com.fenvevan.modelos.TransferenciaRecebida;
import br.com.fenvevan.modelos.UnidadeOrcamentaria;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * All widgets are built in the constructor and kept as locals that the button's listener and
 * worker thread capture; only contentPane is held as a field.
 */
public class telaImportar extends JFrame {

	private JPanel contentPane;
	
	public String autor = "Fulano de Exemplo";
	public String cnpjEmpresa = "00.000.000/0000-00";	

	/**
	 * Builds and shows the window on the Swing event thread; if construction throws, the error is
	 * only printed and no window appears.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					telaImportar frame = new telaImportar();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public telaImportar() {
		// Closing the window ends the whole JVM, including a worker thread that may still be
		// importing.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 600, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component is placed only by its own setBounds call, so moving
		// one widget never shifts the others.
		contentPane.setLayout(null);
		
		JLabel labelEntidade = new JLabel("<Nome da Entidade>");
		labelEntidade.setFont(new Font("Tahoma", Font.PLAIN, 16));
		// Replaces the placeholder text; the empty-string concatenation turns a null value into
		// the word null instead of throwing.
		labelEntidade.setText("" + telaLogin.ENTIDADE);
		labelEntidade.setBounds(10, 147, 430, 14);
		contentPane.add(labelEntidade);
		
		JLabel labelEndereco = new JLabel("<Endereço da Entidade>");
		labelEndereco.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelEndereco.setText("" + telaLogin.ENDERECO);
		labelEndereco.setBounds(10, 172, 430, 14);
		contentPane.add(labelEndereco);
		
		JLabel labelPath = new JLabel("<Path>");
		labelPath.setFont(new Font("Tahoma", Font.PLAIN, 12));
		labelPath.setText("Pasta de arquivos: " + telaLogin.PATH);
		labelPath.setBounds(10, 197, 430, 14);
		contentPane.add(labelPath);
		
		JLabel labelFase = new JLabel("ação");
		labelFase.setHorizontalAlignment(SwingConstants.CENTER);
		labelFase.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// Starts empty; the worker thread writes the current file type here and, at the end, the
		// success or error summary.
		labelFase.setText("");
		labelFase.setBounds(155, 247, 272, 14);
		contentPane.add(labelFase);
		
		// Final so the anonymous listener and worker can reach it. The bar keeps the JProgressBar
		// default range of 0 to 100, so the setValue calls below read as percentages.
		final JProgressBar barraProgresso = new JProgressBar();
		barraProgresso.setBorderPainted(false);
		barraProgresso.setBackground(new Color(255, 255, 102));
		barraProgresso.setForeground(new Color(51, 153, 51));
		barraProgresso.setStringPainted(true);
		barraProgresso.setFont(new Font("Tahoma", Font.PLAIN, 12));
		barraProgresso.setBounds(0, 0, 584, 14);
		contentPane.add(barraProgresso);
		
		final JButton botaoAlimentarOPortal = new JButton("Alimentar o Portal da Transparência");
		botaoAlimentarOPortal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Disabled here, on the event thread, while this run lasts, so a second click cannot
				// start a parallel import over the same folder.
				botaoAlimentarOPortal.setEnabled(false);
				// The import runs off the event thread so the window keeps repainting;
				// actionPerformed returns as soon as the thread is started.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						
						// Each run starts from an empty bar, since the previous run ended at 100.
						barraProgresso.setValue(0);
						
						// Files are read from the logged-in user's folder, telaLogin.PATH, shown in
						// labelPath. Handlers receive the folder and the file name separately, so
						// the folder keeps its trailing separator.
						String path = telaLogin.PATH;
						
						File diretorio = new File(path);		
						
						// Every entry is returned, subfolders included; a subfolder's name goes
						// through the same matching and is skipped unless it matches a branch.
						File[] listaDeArquivos = diretorio.listFiles();
						
						// listFiles returns null when the folder does not exist or cannot be read.
						if (listaDeArquivos == null) {
							labelFase.setText("Pasta de arquivos não encontrada!");
							// Re-enabled on this early exit as well, otherwise the button would
							// stay disabled until the window closes.
							botaoAlimentarOPortal.setEnabled(true);
							return;
						}
						
						String nomeArquivo = "";
						
						String nomeArquivoTratado = "";
						
						// These are reassigned for every entry, and mes and ano are cleared for
						// XML names so a previous text file's values never carry over.
						String mesArquivo = "";
						
						String anoArquivo = "";
						
						// Names of the files whose import failed; they stay in the folder.
						String arquivosComErro = "";
		
						   // Entries come in no guaranteed order, so the bar shows the step of the
						   // file just handled, not a running total, and it can move backwards.
						   for(int i=0; i < listaDeArquivos.length; i++){

								nomeArquivo = listaDeArquivos[i].getName();
								// split takes a regex, so the period is escaped. ext[1] is the
								// text between the first and second period, so 'Cargo.xml'
								// qualifies as XML but 'a.b.xml' does not. A name with no period
								// gives a single element and fails the length check.
								String[] ext = nomeArquivo.split("\\."); 
								
								if(ext.length > 1 && ext[1].equalsIgnoreCase("xml"))
								{
									// XML names are matched whole. A prefixed name such as
									// 'ABCDEF032024Servidor.xml' keeps its prefix here and matches
									// no branch, so only the bare name 'Servidor.xml' reaches its
									// importer.
									nomeArquivoTratado = nomeArquivo;
									System.out.println(nomeArquivo);
									mesArquivo = "";
									anoArquivo = "";
									
								}
								else if(nomeArquivo.length() >= 12){
									
									// nome no formato XXXXXXMMAAAA<Tipo>.txt
									nomeArquivoTratado = nomeArquivo.substring(12);
									System.out.println(nomeArquivo + " - " + "Alimentado");
									// For 'ABCDEF032024Acao.txt', characters 6-7 give mesArquivo
									// '03', characters 8-11 give anoArquivo '2024', and
									// substring(12) leaves 'Acao.txt'. The first six characters
									// are not read, and month and year are passed on as text
									// without being parsed here.
									mesArquivo = listaDeArquivos[i].getName().substring(6, 8);
									anoArquivo = listaDeArquivos[i].getName().substring(8, 12);
								} else {
									// A shorter name follows no format, so no branch below takes it.
									nomeArquivoTratado = "";
								}
								
								// The branch is chosen by the name with its 12-character prefix
								// removed, so every period of the same type reaches the same
								// handler. Handlers still receive the full nomeArquivo, prefix
								// included. An importer that fails throws, after undoing what it
								// stored.
								try {
								// The financial file types up to UnidadeOrcamentaria are compared
								// with equals, so their case must match exactly.
								if (nomeArquivoTratado.equals("Acao.txt")) {
									labelFase.setText("Importandado Ação");
									Acao acao = new Acao();
									// Text importers receive the month and year taken from the
									// name along with the folder and full name.
									acao.getAcao(mesArquivo,anoArquivo,path,nomeArquivo); 
										// Each branch sets a fixed bar value for its type after
										// the importer returns; if the importer throws, both this
										// value and the deletion are skipped.
										barraProgresso.setValue(5);
									} else if (nomeArquivoTratado.equals("AgentePolitico.txt")) {
										labelFase.setText("Importandado Agente Politico");
										AgentePolitico agentepolitico = new AgentePolitico();
										agentepolitico.getAgentePolitico(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(7);
									} else if (nomeArquivoTratado.equals("CadastroContas.txt")) {
										labelFase.setText("Importandado Cadastro Contas");
										CadastroContas cadastrocontas = new CadastroContas();
										cadastrocontas.getCadastroContas(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(10);
									} else if (nomeArquivoTratado.equals("ElencoContas.txt")) {
										labelFase.setText("Importandado Elenco Contas");
										ElencoContas elencocontas = new ElencoContas();
										elencocontas.getElencoContas(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(30);
									} else if (nomeArquivoTratado.equals("EmpenhoEstorno.txt")) {
										labelFase.setText("Importandado Empenho Estorno");
										EmpenhoEstorno empenhoestorno = new EmpenhoEstorno();
										empenhoestorno.getEmpenhoEstorno(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(33);
									} else if (nomeArquivoTratado.equals("EmpenhoReforco.txt")) {
										labelFase.setText("Importandado Empenho Reforço");
										EmpenhoReforco empenhoreforco = new EmpenhoReforco();
										empenhoreforco.getEmpenhoReforco(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(35);
									} else if (nomeArquivoTratado.equals("Empenhos.txt")) {
										labelFase.setText("Importandado Empenhos");
										Empenhos empenhos = new Empenhos();

										empenhos.getEmpenhos(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(45);
									} else if (nomeArquivoTratado.equals("Fornecedores.txt")) {
										labelFase.setText("Importandado Fornecedores");
										Fornecedores fornecedores = new Fornecedores();
										fornecedores.getFornecedores(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(50);
									} else if (nomeArquivoTratado.equals("ItemPagamento.txt")) {
										labelFase.setText("Importandado Item Pagamento");
										ItemPagamento itempagamento = new ItemPagamento();
										itempagamento.getItemPagamento(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(55);
									} else if (nomeArquivoTratado.equals("Liquidacao.txt")) {
										labelFase.setText("Importandado Liquidação");
										Liquidacao liquidacao = new Liquidacao();
										liquidacao.getLiquidacao(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(60);
									} else if (nomeArquivoTratado.equals("LiquidacaoEstorno.txt")) {
										labelFase.setText("Importandado Liquidação Estorno");
										LiquidacaoEstorno liquidacaoestorno = new LiquidacaoEstorno();
										liquidacaoestorno.getLiquidacaoEstorno(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(62);
									} else if (nomeArquivoTratado.equals("Ordenador.txt")) {
										labelFase.setText("Importandado Ordenador");
										Ordenador ordenador = new Ordenador();
										ordenador.getOrdenador(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(64);
									} else if (nomeArquivoTratado.equals("PagamentoEstorno.txt")) {
										labelFase.setText("Importandado Pagamento Estorno");
										PagamentoEstorno pagamentoestorno = new PagamentoEstorno();
										pagamentoestorno.getPagamentoEstorno(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(66);
									} else
									if (nomeArquivoTratado.equals("Pagamentos.txt")) {
										labelFase.setText("Importandado Pagamentos");
										Pagamentos pagamentos = new Pagamentos();
										pagamentos.getPagamentos(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(67);
									} else if (nomeArquivoTratado.equals("Retencao.txt")) {
										labelFase.setText("Importandado Retenção");
										Retencao retencao = new Retencao();
										retencao.getRetencao(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(69);
									} else if (nomeArquivoTratado.equals("PrevisaoReceita.txt")) {
										labelFase.setText("Importandado Previsão de Receitas");
										PrevisaoReceita previsaoreceita = new PrevisaoReceita();
										previsaoreceita.getPrevisaoReceita(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(71);
									} else if (nomeArquivoTratado.equals("Programas.txt")) {
										labelFase.setText("Importandado Programas");
										Programas programas = new Programas();
										programas.getProgramas(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(73);	
									} else if (nomeArquivoTratado.equals("ReceitaExtra.txt")) {
										labelFase.setText("Importandado Receita Extra");
										ReceitaExtra receitaextra = new ReceitaExtra();
										receitaextra.getReceitaExtra(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(75);	
									} else if (nomeArquivoTratado.equals("ReceitaOrcamentaria.txt")) {
										labelFase.setText("Importandado Receita Orçamentária");
										ReceitaOrcamentaria receitaorcamentaria = new ReceitaOrcamentaria();				
										receitaorcamentaria.getReceitaOrcamentaria(mesArquivo,anoArquivo,path,nomeArquivo); 										
										barraProgresso.setValue(80);	
									}  else 
										if (nomeArquivoTratado.equals("RelacionamentoFonteRecurso.txt")) {
										labelFase.setText("Importandado Relacionamento Fonte Recurso");
										RelacionamentoFonteRecurso relacionamentofonterecurso = new RelacionamentoFonteRecurso();
										relacionamentofonterecurso.getRelacionamentoFonteRecurso(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(82);
									} else if (nomeArquivoTratado.equals("RelacionamentoReceitaExtra.txt")) {
										labelFase.setText("Importandado Relacionamento Receita Extra");
										RelacionamentoReceitaExtra relacionamentoreceitaextra = new RelacionamentoReceitaExtra();
										relacionamentoreceitaextra.getRelacionamentoReceitaExtra(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(85);
									} else if (nomeArquivoTratado.equals("RelacionamentoReceitaOrcamentaria.txt")) {
										labelFase.setText("Importandado Relacionamento Receita Orçamentária");
										RelacionamentoReceitaOrcamentaria relacionamentoreceitaorcamentaria = new RelacionamentoReceitaOrcamentaria();
										relacionamentoreceitaorcamentaria.getRelacionamentoReceitaOrcamentaria(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(90);
									} else if (nomeArquivoTratado.equals("TransferenciaConcedida.txt")) {
										labelFase.setText("Importandado Transferência Concedida");
										TransferenciaConcedida transferenciaconcedida = new TransferenciaConcedida();
										transferenciaconcedida.getTransferenciaConcedida(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(95);
									} else if (nomeArquivoTratado.equals("TransferenciaRecebida.txt")) {
										labelFase.setText("Importandado Transferência Recebida");
										TransferenciaRecebida transferenciarecebida = new TransferenciaRecebida();
										transferenciarecebida.getTransferenciaRecebida(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(97);
									} else if (nomeArquivoTratado.equals("UnidadeOrcamentaria.txt")) {
										labelFase.setText("Importandado Unidade Orçamentária");
										UnidadeOrcamentaria unidadeorcamentaria = new UnidadeOrcamentaria();
										unidadeorcamentaria.getUnidadeOrcamentaria(mesArquivo,anoArquivo,path,nomeArquivo); 
										barraProgresso.setValue(100);
										// Runs only after a successful import of this type,
										// because a RuntimeException from the importer jumps past
										// it. The row marks the 'Receitas e Despesas' module as
										// updated by telaLogin.ID. A SQLException here is printed
										// and does not stop the file from being deleted.
										try {
											// ON DUPLICATE KEY UPDATE is MySQL syntax: when the
											// new row collides with an existing unique key, only
											// data_hora is set to now() and no second row is
											// inserted.
											String sql = "INSERT INTO atualizacao (usuario,modulo,data_hora) VALUES (?"
													+ ", 'Receitas e Despesas',now()) ON DUPLICATE KEY UPDATE data_hora=now();";
											// The statement is stored in the static Conexao.ps,
											// replacing whatever it held, and runs on the shared
											// Conexao.con connection.
											Conexao.ps = Conexao.con.prepareStatement(sql);
											Conexao.ps.setString(1, "" + telaLogin.ID);
											Conexao.ps.execute();
										} catch (SQLException erro) {
											erro.printStackTrace();
										}		
											} else if (nomeArquivoTratado.equalsIgnoreCase("CARGOS.txt")) {
											labelFase.setText("Importandado Cargos");
											ServidoresPensionistasCargos servidoresPensionistasCargos = new ServidoresPensionistasCargos();
											servidoresPensionistasCargos.getServidoresPensionistasCargos(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(20);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("Cargo.xml")) {
											labelFase.setText("Importandado Cargos");
											ServidoresPensionistasCargosXML servidoresPensionistasCargosXML = new ServidoresPensionistasCargosXML();
											// XML importers get only the folder and the file name;
											// no month or year is passed to them.
											servidoresPensionistasCargosXML.getServidoresPensionistasCargosXML(path,nomeArquivo); 
											barraProgresso.setValue(20);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("Lotacao.xml")) {
											labelFase.setText("Importandado Lotação");
											ServidoresPensionistasLotacaoXML servidoresPensionistasLotacaoXML = new ServidoresPensionistasLotacaoXML();
											servidoresPensionistasLotacaoXML.getServidoresPensionistasLotacaoXML(path,nomeArquivo); 
											barraProgresso.setValue(20);	
											
										} else if (nomeArquivoTratado.equalsIgnoreCase("CLASSENIVELFAIXA.txt")) {
											labelFase.setText("Importandado Classes");
											ServidoresPensionistasClasses servidoresPensionistasClasses = new ServidoresPensionistasClasses();
											servidoresPensionistasClasses.getServidoresPensionistasClasses(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(40);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("ClasseNivelFaixa.xml")) {
											labelFase.setText("Importandado Classes");
											ServidoresPensionistasClassesXML servidoresPensionistasClassesXML = new ServidoresPensionistasClassesXML();
											servidoresPensionistasClassesXML.getServidoresPensionistasClassesXML(path,nomeArquivo); 
											barraProgresso.setValue(40);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("CODIGOVANTAGEMDESCONTO.txt")) {
											labelFase.setText("Importandado Código Vantagem e Desconto");
											ServidoresPensionistasCodigoVantagensDescontos servidoresPensionistasCodigoVantagensDescontos = new ServidoresPensionistasCodigoVantagensDescontos();
											servidoresPensionistasCodigoVantagensDescontos.getServidoresPensionistasCodigoVantagensDescontos(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(60);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("CodigoVantagemDesconto.xml")) {
											labelFase.setText("Importandado Código Vantagem e Desconto");
											ServidoresPensionistasCodigoVantagensDescontosXML servidoresPensionistasCodigoVantagensDescontosXML = new ServidoresPensionistasCodigoVantagensDescontosXML();
											servidoresPensionistasCodigoVantagensDescontosXML.getServidoresPensionistasCodigoVantagensDescontosXML(path,nomeArquivo); 
											barraProgresso.setValue(60);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("FOLHAPAGAMENTO.txt")) {
											labelFase.setText("Importandado Folha de Pagamentos");
											ServidoresPensionistasFolha servidoresPensionistasFolha = new ServidoresPensionistasFolha();
											servidoresPensionistasFolha.getServidoresPensionistasFolha(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(70);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("FolhaPagamento.XML")) {
											labelFase.setText("Importandado Folha de Pagamentos");
											ServidoresPensionistasFolhaXML servidoresPensionistasFolhaXML = new ServidoresPensionistasFolhaXML();
											servidoresPensionistasFolhaXML.getServidoresPensionistasFolhaXML(path,nomeArquivo); 
											barraProgresso.setValue(70);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("HISTORICOFUNCIONAL.txt")) {
											labelFase.setText("Importandado Histórico Funcional");
											ServidoresPensionistasHistoricoFuncional servidoresPensionistasHistoricoFuncional = new ServidoresPensionistasHistoricoFuncional();
											servidoresPensionistasHistoricoFuncional.getServidoresPensionistasHistoricoFuncional(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(80);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("HistoricoFuncional.xml")) {
											labelFase.setText("Importandado Histórico Funcional");
											ServidoresPensionistasHistoricoFuncionalXML servidoresPensionistasHistoricoFuncionalXML = new ServidoresPensionistasHistoricoFuncionalXML();
											servidoresPensionistasHistoricoFuncionalXML.getServidoresPensionistasHistoricoFuncionalXML(path,nomeArquivo); 
											barraProgresso.setValue(80);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("SERVIDORESPENSIONISTAS.txt")) {
											labelFase.setText("Importandado Servidores");
											ServidoresPensionistas servidoresPensionistas = new ServidoresPensionistas();
											servidoresPensionistas.getServidoresPensionistas(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(90);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("Servidor.xml")) {
											labelFase.setText("Importandado Servidores");
											ServidoresPensionistasXML servidoresPensionistasXML = new ServidoresPensionistasXML();
											servidoresPensionistasXML.getServidoresPensionistasXML(path,nomeArquivo); 
											barraProgresso.setValue(90);	
										
										} else if (nomeArquivoTratado.equalsIgnoreCase("VANTAGEMDESCONTO.txt")) {
											// Unlike the UnidadeOrcamentaria branch, the 'Folha de
											// pagamento' row is written before the import, so it
											// is recorded even when the importer then throws.
											try {
												String sql = "INSERT INTO atualizacao (usuario,modulo,data_hora) VALUES (?"
														+ ", 'Folha de pagamento',now()) ON DUPLICATE KEY UPDATE data_hora=now();";
												Conexao.ps = Conexao.con.prepareStatement(sql);
												Conexao.ps.setString(1, "" + telaLogin.ID);
												Conexao.ps.execute();
											} catch (SQLException erro) {
												System.out.println("deu merda");
												erro.printStackTrace();
											}
											labelFase.setText("Importandado Vantagem e Desconto");
											ServidoresPensionistasVantagensDescontos servidoresPensionistasVantagensDescontos = new ServidoresPensionistasVantagensDescontos();
											servidoresPensionistasVantagensDescontos.getServidoresPensionistasVantagensDescontos(mesArquivo,anoArquivo,path,nomeArquivo); 
											barraProgresso.setValue(98);	
										} else if (nomeArquivoTratado.equalsIgnoreCase("VantagemDesconto.xml")) {
											// The same update row as the text variant, also
											// written before the XML import runs.
											try {
												String sql = "INSERT INTO atualizacao (usuario,modulo,data_hora) VALUES (?"
														+ ", 'Folha de pagamento',now()) ON DUPLICATE KEY UPDATE data_hora=now();";
												Conexao.ps = Conexao.con.prepareStatement(sql);
												Conexao.ps.setString(1, "" + telaLogin.ID);
												Conexao.ps.execute();
											} catch (SQLException erro) {
												System.out.println("deu merda");
												erro.printStackTrace();
											}
											labelFase.setText("Importandado Vantagem e Desconto");
											ServidoresPensionistasVantagensDescontosXML servidoresPensionistasVantagensDescontosXML = new ServidoresPensionistasVantagensDescontosXML();
											servidoresPensionistasVantagensDescontosXML.getServidoresPensionistasVantagensDescontosXML(path,nomeArquivo); 
											barraProgresso.setValue(98);	
										} else {
											// Files that no branch recognises stay in the folder.
											continue;
										}
											  
										// Every imported entry is deleted once its branch has run,
										// and a second run finds nothing left to import.
										listaDeArquivos[i].delete();
										} catch (RuntimeException erro) {
											// The file stays in the folder for another run.
											erro.printStackTrace();
											// Each failed name is appended with a leading space,
											// giving a message such as 'Erro ao importar: a.txt
											// b.txt'.
											arquivosComErro += " " + nomeArquivo;
										}
										   }
										
										// Forces the bar to full at the end, whatever value the
										// last handled file left, including when no file matched.
										barraProgresso.setValue(100);
								
									// arquivosComErro starts empty and only the catch adds to it,
									// so an empty string means no importer threw; files skipped as
									// unrecognised do not count as errors.
									if (arquivosComErro.isEmpty()) {
										labelFase.setText("Importação efetuada com sucesso !!!");
									} else {
										labelFase.setText("Erro ao importar:" + arquivosComErro);
									}
									
									// Re-enabled from the worker thread once every entry has been
									// tried, which allows another run.
									botaoAlimentarOPortal.setEnabled(true); 
									
								}
				});
				thread.start();
			}
		});
		
		botaoAlimentarOPortal.setFont(new Font("Tahoma", Font.PLAIN, 12));
		// labelFase shares this x position and width, so the status text is centred right under
		// the button.
		botaoAlimentarOPortal.setBounds(155, 222, 272, 23);
		contentPane.add(botaoAlimentarOPortal);
		

		JLabel imgFundo = new JLabel("");
		imgFundo.setForeground(new Color(204, 255, 255));
		// The image is loaded from the classpath, so it must be packaged under
		// br/com/fenvevan/img.
		imgFundo.setIcon(new ImageIcon(telaImportar.class.getResource("/br/com/fenvevan/img/fundo_login.jpg")));
		imgFundo.setBounds(0, 0, 600, 300);
		// Added last: with a null layout Swing paints components in reverse order of addition, so
		// this full-window image lies beneath every widget added before it.
		contentPane.add(imgFundo);
	
	}
}
