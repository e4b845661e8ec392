package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmpresaActivityTest {

    @Test
    public void cadastraEmpresaERecusaRepetidaOuVazia() {
        Tela.preparar(Tela.PORTA, false);
        MainActivity main = Tela.iniciar();
        assertEquals(1, Tela.linhas(main, R.id.main_lvEmpresas));

        Tela.clicar(main, R.id.main_clEmpresa);
        EmpresaActivity empresa = Tela.seguir(main, EmpresaActivity.class);
        Tela.digitar(empresa, R.id.insert_empresa_txtRazao, "Outra Loja");
        Tela.digitar(empresa, R.id.insert_empresa_txtCnpj, Tela.CNPJ);
        Tela.clicar(empresa, R.id.insert_empresa_clSalvar);
        assertFalse(empresa.isFinishing());
        assertEquals("Empresa já cadastrada", Tela.toast());

        Tela.digitar(empresa, R.id.insert_empresa_txtCnpj, " ");
        Tela.clicar(empresa, R.id.insert_empresa_clSalvar);
        assertFalse(empresa.isFinishing());
        assertEquals("Insira os dados da empresa!", Tela.toast());

        assertEquals(1, Tela.linhas(Tela.iniciar(), R.id.main_lvEmpresas));
    }
}
