/*
 * One Robolectric test that goes from MainActivity to EmpresaActivity and checks that a repeated
 * CNPJ and a blank one are both refused. It also checks that the company left by Tela.preparar can
 * be looked up by CNPJ into a caller's Empresa.
 */
package com.syvelia.wageentrega;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvelia.wageentrega.controller.ctrEmpresa;
import com.syvelia.wageentrega.modelo.Empresa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmpresaActivityTest {

    @Test
    public void cadastraEmpresaERecusaRepetidaOuVazia() {
        Tela.preparar(Tela.PORTA, false);
        MainActivity main = Tela.iniciar();
        // Tela.preparar leaves exactly one company, and this count is the baseline for the check
        // further down.
        assertEquals(1, Tela.linhas(main, R.id.main_lvEmpresas));

        Tela.clicar(main, R.id.main_clEmpresa);
        EmpresaActivity empresa = Tela.seguir(main, EmpresaActivity.class);
        Tela.digitar(empresa, R.id.insert_empresa_txtRazao, "Outra Loja");
        // The CNPJ alone decides the repeat. A different razão does not make it a new company.
        Tela.digitar(empresa, R.id.insert_empresa_txtCnpj, Tela.CNPJ);
        Tela.clicar(empresa, R.id.insert_empresa_clSalvar);
        assertFalse(empresa.isFinishing());
        assertEquals("Empresa já cadastrada", Tela.toast());

        // A CNPJ of a single space counts as empty.
        Tela.digitar(empresa, R.id.insert_empresa_txtCnpj, " ");
        Tela.clicar(empresa, R.id.insert_empresa_clSalvar);
        assertFalse(empresa.isFinishing());
        assertEquals("Insira os dados da empresa!", Tela.toast());

        // A fresh MainActivity still lists one company, so neither refused attempt was stored.
        assertEquals(1, Tela.linhas(Tela.iniciar(), R.id.main_lvEmpresas));

        // Looked up by CNPJ, the stored company fills the object it was asked with.
        Empresa achada = new Empresa();
        achada.setCnpj(Tela.CNPJ);
        assertTrue(new ctrEmpresa().buscarEmpresa(achada));
        // The company left by preparar is the first one stored, with id 1.
        assertEquals(1, achada.getId());
        assertEquals(Tela.RAZAO, achada.getRazao());
    }
}
