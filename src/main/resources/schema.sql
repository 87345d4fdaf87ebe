-- Tabelas do banco do portal (MariaDB/MySQL). Carregue num banco vazio:
--   mysql -u root -e "CREATE DATABASE portal" && mysql -u root portal < src/main/resources/schema.sql
-- Cada tabela de importação tem uma chave única (usuario + o que identifica o registro), usada
-- pelo ON DUPLICATE KEY UPDATE dos importadores.

CREATE TABLE usuarios (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	usuario VARCHAR(50) NOT NULL UNIQUE,
	senha VARCHAR(41) NOT NULL,
	entidade VARCHAR(150),
	endereco VARCHAR(150),
	bairro VARCHAR(80),
	cidade VARCHAR(80),
	path VARCHAR(255)
) ENGINE=InnoDB;

CREATE TABLE atualizacao (
	usuario VARCHAR(11) NOT NULL,
	modulo VARCHAR(50) NOT NULL,
	data_hora DATETIME,
	UNIQUE KEY (usuario, modulo)
) ENGINE=InnoDB;

CREATE TABLE acao (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL,
	cod_acao VARCHAR(6) NOT NULL, denom_acao VARCHAR(70), indet_acao VARCHAR(1), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, cod_acao)
) ENGINE=InnoDB;

CREATE TABLE agentepolitico (
	usuario INT NOT NULL, tce1 VARCHAR(6), cpf VARCHAR(11) NOT NULL, rg VARCHAR(11), orgao_exp VARCHAR(10),
	nome VARCHAR(60), municipio VARCHAR(60), uf VARCHAR(2), email VARCHAR(50),
	tipo_agente VARCHAR(1) NOT NULL, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, cpf, tipo_agente)
) ENGINE=InnoDB;

CREATE TABLE cadastrocontas (
	usuario INT NOT NULL, tce1 VARCHAR(6), n_conta VARCHAR(12) NOT NULL, cod_banco VARCHAR(3) NOT NULL,
	cod_agencia VARCHAR(6) NOT NULL, tit_conta VARCHAR(60), cod_conta_corresp VARCHAR(20),
	tipo_conta VARCHAR(1), n_ug VARCHAR(6), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, cod_banco, cod_agencia, n_conta)
) ENGINE=InnoDB;

CREATE TABLE elencocontas (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_criacao_contabil INT NOT NULL,
	cod_conta_contabil VARCHAR(20) NOT NULL, tit_conta_contabil VARCHAR(80), cod_conta_red VARCHAR(8),
	funcao_conta VARCHAR(120), natureza_saldo INT, funcionamento_conta VARCHAR(200),
	escriturada VARCHAR(1), sistema_contabil INT, tipo_conta VARCHAR(1), conta_superior VARCHAR(20),
	nivel_conta VARCHAR(2), tipo_conta_corrente VARCHAR(2), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_criacao_contabil, cod_conta_contabil)
) ENGINE=InnoDB;

CREATE TABLE empenhoestorno (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emissao_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_est VARCHAR(7) NOT NULL, data_est DATE, valor_est DECIMAL(16,2),
	hist_est VARCHAR(150), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emissao_emp, cod_uni_orc, n_emp, n_est)
) ENGINE=InnoDB;

CREATE TABLE empenhoreforco (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emissao_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_ref VARCHAR(7) NOT NULL, data_ref DATE, valor_ref DECIMAL(16,2),
	hist_est VARCHAR(150), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emissao_emp, cod_uni_orc, n_emp, n_ref)
) ENGINE=InnoDB;

CREATE TABLE empenhos (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emissao_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	cod_funcao VARCHAR(2), cod_sub_funcao VARCHAR(3), cod_programa VARCHAR(4), cod_acao VARCHAR(6),
	indet_acao VARCHAR(1), tce2 VARCHAR(6), cod_cat_econ VARCHAR(1), cod_nat_desp VARCHAR(1),
	cod_mod_aplic VARCHAR(2), cod_elem_desp VARCHAR(2), cod_sub_elem_desp VARCHAR(3), mod_lic VARCHAR(2),
	n_emp VARCHAR(7) NOT NULL, tipo_emp INT, data_emis_emp DATE, valor_emp DECIMAL(16,2),
	hist_emp VARCHAR(510), cpf_cnpj_credor VARCHAR(14), n_proced_lic_desp VARCHAR(9),
	cod_tipo_fonte_rec VARCHAR(8), cpf_ord_desp VARCHAR(11),
	cod_elem_desp_emp VARCHAR(2), tce3 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emissao_emp, cod_uni_orc, n_emp)
) ENGINE=InnoDB;

CREATE TABLE fornecedores (
	usuario INT NOT NULL, tce1 VARCHAR(6), n_cpf_cnpj VARCHAR(14) NOT NULL, nome_denom_razao VARCHAR(80),
	tipo_credor INT, uf VARCHAR(2), municipio VARCHAR(60), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, n_cpf_cnpj)
) ENGINE=InnoDB;

CREATE TABLE itempagamento (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_parc VARCHAR(7) NOT NULL, valor_pag DECIMAL(16,2), n_conta_deb VARCHAR(12),
	n_cheque_emi VARCHAR(6), n_doc_deb_auto VARCHAR(11), cod_banco_cred_conta VARCHAR(3),
	cod_agencia_cred_conta VARCHAR(6), n_conta_cred VARCHAR(12), origem_recursos VARCHAR(8),
	tipo_conta_bancaria INT, tipo_pagamento VARCHAR(2), chave_pix VARCHAR(77), n_pag VARCHAR(7) NOT NULL,
	tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emp, cod_uni_orc, n_emp, n_parc, n_pag)
) ENGINE=InnoDB;

CREATE TABLE liquidacao (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_liq VARCHAR(7) NOT NULL, data_liq DATE, valor_liq DECIMAL(16,2),
	tipo_doc INT, n_doc VARCHAR(44), serie_doc VARCHAR(5), uf_doc VARCHAR(2), hist_liq VARCHAR(510),
	cod_tipo_fonte_rec VARCHAR(8), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emp, cod_uni_orc, n_emp, n_liq)
) ENGINE=InnoDB;

CREATE TABLE liquidacaoestorno (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emissao_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_est VARCHAR(7) NOT NULL, data_est DATE, valor_est DECIMAL(16,2),
	hist_est VARCHAR(150), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emissao_emp, cod_uni_orc, n_emp, n_est)
) ENGINE=InnoDB;

CREATE TABLE ordenador (
	usuario INT NOT NULL, tce1 VARCHAR(6), cpf VARCHAR(11) NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	data_virgencia DATE NOT NULL, tipo_data INT NOT NULL, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, cpf, cod_uni_orc, data_virgencia, tipo_data)
) ENGINE=InnoDB;

CREATE TABLE pagamentoestorno (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emissao_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_est VARCHAR(7) NOT NULL, data_est DATE, valor_est DECIMAL(16,2),
	hist_est VARCHAR(150), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emissao_emp, cod_uni_orc, n_emp, n_est)
) ENGINE=InnoDB;

CREATE TABLE pagamentos (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_parc VARCHAR(7) NOT NULL, data_pag DATE, valor_pag DECIMAL(16,2),
	n_conta_deb VARCHAR(12), n_cheque_emi VARCHAR(6), n_doc_deb_auto VARCHAR(11),
	cod_banco_cred_conta VARCHAR(3), cod_agencia_cred_conta VARCHAR(6), n_conta_cred VARCHAR(12),
	origem_recursos VARCHAR(2), tipo_conta_bancaria INT, n_pag VARCHAR(7), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emp, cod_uni_orc, n_emp, n_parc)
) ENGINE=InnoDB;

CREATE TABLE pagamentos2013 (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_parc VARCHAR(7) NOT NULL, data_pag DATE, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emp, cod_uni_orc, n_emp, n_parc)
) ENGINE=InnoDB;

CREATE TABLE programas (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL, cod_prog VARCHAR(4) NOT NULL,
	denom_prog VARCHAR(70), desc_obj_prog VARCHAR(150), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, cod_prog)
) ENGINE=InnoDB;

CREATE TABLE receita_previsao (
	usuario INT NOT NULL, ano INT NOT NULL, codigo VARCHAR(11) NOT NULL, valor DECIMAL(16,2),
	uj VARCHAR(6) NOT NULL,
	UNIQUE KEY (usuario, ano, codigo, uj)
) ENGINE=InnoDB;

CREATE TABLE receitaextra (
	usuario INT NOT NULL, tce1 VARCHAR(6), mes VARCHAR(2) NOT NULL, ano INT NOT NULL,
	cod_conta_contabil VARCHAR(20) NOT NULL DEFAULT '', tipo_registro INT NOT NULL,
	valor_mensal DECIMAL(16,2), n_ug VARCHAR(6) NOT NULL, cod_tipo_fonte_rec VARCHAR(8) NOT NULL DEFAULT '',
	tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, mes, cod_conta_contabil, tipo_registro, n_ug, cod_tipo_fonte_rec)
) ENGINE=InnoDB;

CREATE TABLE receitaorcamentaria (
	usuario INT NOT NULL, tce1 VARCHAR(6), mes VARCHAR(2) NOT NULL, ano INT NOT NULL,
	cod_rec_orc_ug VARCHAR(11) NOT NULL, tipo_registro INT NOT NULL, valor_mensal DECIMAL(16,2),
	n_ug VARCHAR(6) NOT NULL, cod_tipo_fonte_rec VARCHAR(8) NOT NULL DEFAULT '', tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, mes, cod_rec_orc_ug, tipo_registro, n_ug, cod_tipo_fonte_rec)
) ENGINE=InnoDB;

CREATE TABLE relacionamentofonterecurso (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL, codigo VARCHAR(6) NOT NULL,
	denominacao VARCHAR(80), codigo_fonte_recurso VARCHAR(3), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, codigo)
) ENGINE=InnoDB;

CREATE TABLE relacionamentoreceitaextra (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL, cod_conta_contabil VARCHAR(20) NOT NULL,
	cod_receita_extra INT, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, cod_conta_contabil)
) ENGINE=InnoDB;

CREATE TABLE relacionamentoreceitaorcamentaria (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL, cod_rec_orc_ug VARCHAR(11) NOT NULL,
	denom_rec_orc VARCHAR(80), cod_rec_orc_port VARCHAR(11), cod_conta_contabil VARCHAR(20),
	tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, cod_rec_orc_ug)
) ENGINE=InnoDB;

CREATE TABLE retencao (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano_emp INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	n_emp VARCHAR(7) NOT NULL, n_parc VARCHAR(7) NOT NULL, valor_pag DECIMAL(16,2),
	tipo_retencao INT NOT NULL, tipo_lancamento INT, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano_emp, cod_uni_orc, n_emp, n_parc, tipo_retencao)
) ENGINE=InnoDB;

CREATE TABLE transfconcedida (
	usuario INT NOT NULL, tce1 VARCHAR(6), mes VARCHAR(2) NOT NULL, ano INT NOT NULL,
	ug_transf VARCHAR(6) NOT NULL, ug_benef VARCHAR(6) NOT NULL, tipo INT NOT NULL,
	valor_mensal DECIMAL(16,2), cod_tipo_fonte_rec VARCHAR(8) NOT NULL, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, mes, ug_transf, ug_benef, tipo, cod_tipo_fonte_rec)
) ENGINE=InnoDB;

CREATE TABLE transfrecebida (
	usuario INT NOT NULL, tce1 VARCHAR(6), mes VARCHAR(2) NOT NULL, ano INT NOT NULL,
	ug_benef VARCHAR(6) NOT NULL, ug_transf VARCHAR(6) NOT NULL, tipo INT NOT NULL,
	valor_mensal DECIMAL(16,2), cod_tipo_fonte_rec VARCHAR(8) NOT NULL, tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, mes, ug_benef, ug_transf, tipo, cod_tipo_fonte_rec)
) ENGINE=InnoDB;

CREATE TABLE unidadeorcamentaria (
	usuario INT NOT NULL, tce1 VARCHAR(6), ano INT NOT NULL, cod_uni_orc VARCHAR(10) NOT NULL,
	denom_uni_orc VARCHAR(50), n_uni_gestora VARCHAR(6), tce2 VARCHAR(6),
	UNIQUE KEY (usuario, ano, cod_uni_orc)
) ENGINE=InnoDB;

-- Folha de pagamento: tabelas que o leitor de texto e o leitor XML de cada tipo compartilham.

CREATE TABLE servidores_pensionistas (
	usuario INT NOT NULL, matricula VARCHAR(20) NOT NULL DEFAULT '', cpf VARCHAR(14) NOT NULL,
	nome VARCHAR(120), sexo VARCHAR(10), situacao INT,
	UNIQUE KEY (usuario, matricula, cpf)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_cargos (
	usuario INT NOT NULL, codigo VARCHAR(20) NOT NULL, nome VARCHAR(200), escolaridade_minima INT,
	carga_horaria_semanal INT,
	UNIQUE KEY (usuario, codigo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_classes (
	usuario INT NOT NULL, codigo_cargo VARCHAR(20) NOT NULL, codigo VARCHAR(20) NOT NULL,
	nome VARCHAR(200), vencimento DECIMAL(16,2),
	UNIQUE KEY (usuario, codigo_cargo, codigo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_cod_vantagens_descontos (
	usuario INT NOT NULL, codigo VARCHAR(20) NOT NULL, tipo INT, descricao VARCHAR(200),
	UNIQUE KEY (usuario, codigo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_folha (
	usuario INT NOT NULL, matricula VARCHAR(20) NOT NULL, cpf VARCHAR(14) NOT NULL, ano INT NOT NULL,
	mes INT NOT NULL, tipo INT NOT NULL, carga_horaria_semanal INT,
	base_calculo_previdencia DECIMAL(16,2), base_calculo_ir DECIMAL(16,2),
	UNIQUE KEY (usuario, matricula, cpf, ano, mes, tipo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_historico_funcional (
	usuario INT NOT NULL, matricula VARCHAR(20) NOT NULL, cpf VARCHAR(14) NOT NULL,
	codigo_cargo VARCHAR(20) NOT NULL, codigo_vinculo INT, data_admissao VARCHAR(20), tipo_ato INT,
	data_movimentacao VARCHAR(20), lotacao VARCHAR(100),
	UNIQUE KEY (usuario, matricula, cpf, codigo_cargo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_lotacao (
	usuario INT NOT NULL, codigo VARCHAR(20) NOT NULL, nome VARCHAR(200),
	UNIQUE KEY (usuario, codigo)
) ENGINE=InnoDB;

CREATE TABLE servidores_pensionistas_vantagens_descontos (
	usuario INT NOT NULL, matricula VARCHAR(20) NOT NULL, cpf VARCHAR(14) NOT NULL,
	codigo_cargo VARCHAR(20) NOT NULL, ano INT NOT NULL, mes INT NOT NULL, tipo_folha INT NOT NULL,
	codigo VARCHAR(20) NOT NULL, valor DECIMAL(16,2), justificativa VARCHAR(100),
	UNIQUE KEY (usuario, matricula, cpf, codigo_cargo, ano, mes, tipo_folha, codigo)
) ENGINE=InnoDB;
