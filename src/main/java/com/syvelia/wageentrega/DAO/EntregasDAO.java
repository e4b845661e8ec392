/*
 * Reads and updates delivery records in the company's remote PostgreSQL schema and ties them to
 * local movement records. Each remote method stores the given CNPJ in the cnpj field, connects to
 * the schema wg_ plus that CNPJ, and disconnects in a finally block. Marking a delivery done
 * updates entregas inside a transaction and commits only after MovimentoDAO records a local
 * movement. Undoing a delivery resets its row by number, and local cleanup deletes the SQLite
 * movements and photos of the current company.
 */
package com.syvelia.wageentrega.DAO;

import android.database.sqlite.SQLiteDatabase;

import com.syvelia.wageentrega.controller.ctrConfig;
import com.syvelia.wageentrega.modelo.Config;
import com.syvelia.wageentrega.modelo.Entregas;
import com.syvelia.wageentrega.modelo.Movimento;
import com.syvelia.wageentrega.util.ParamSingleton;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class EntregasDAO extends ConexaoDAO {

    /**
     * CNPJ from the most recent call; it selects the remote schema and is copied into new
     * movements.
     */
    private String cnpj;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    /**
     * Returns 1 when deliveries were added, 0 when the carga has no pending rows, and -1 when the
     * connection or the query fails.
     */
    public int buscarEntregasPendentesDAO(ArrayList<Entregas> pListEntregas, String pCnpj, String pCarga) {

        this.setCnpj(pCnpj);
        ConexaoDAO con = new ConexaoDAO();
        if (con.PostgreSqlConectar(null, this.getCnpj())) {
            ResultSet rs;
            try {
                // Selects only status '1' rows of the given carga, oldest insert first and then
                // numero as an integer, so "10" sorts after "9"; a numero that is not numeric
                // makes the query fail, giving -1.
                sql = "select * from entregas where status = '1' and carga = ? order by data_insert, cast(numero as integer) " ;
                PreparedStatement st = con.POSTGRESQL_CONN.prepareStatement(sql);
                st.setString(1, pCarga);
                rs = st.executeQuery();
                if(rs != null){
                    rs.next();
                    // getRow is 0 when next found no row, the empty-result case; the finally block
                    // still disconnects.
                    if(rs.getRow() < 1){
                        return 0;
                    }
                    Entregas entrega;
                    while (!rs.isAfterLast()) {
                        entrega = new Entregas();
                        entrega.setId(rs.getInt("id"));
                        entrega.setNumero(rs.getString("numero"));
                        entrega.setCarga(rs.getString("carga"));
                        entrega.setCliente(rs.getString("cliente"));
                        entrega.setStatus(rs.getString("status"));
                        entrega.setTelefone(rs.getString("telefone"));
                        entrega.setNome(rs.getString("nome"));
                        entrega.setEndereco(rs.getString("endereco"));
                        entrega.setBairro(rs.getString("bairro"));
                        entrega.setCidade(rs.getString("cidade"));
                        entrega.setGeolocal(rs.getString("geolocal"));
                        entrega.setData_mov(rs.getString("data_insert"));
                        // Rows go into the caller's list as they are read, so a -1 result can
                        // follow rows already added.
                        pListEntregas.add(entrega);
                        rs.next();
                    }
                }

            }catch (Exception e){
                return -1;
            } finally {
                con.PostgreSqlDesconectar();
            }
        }
        else {
            return -1;
        }
        return 1;
    }

    public boolean realizarEntregaDAO(Entregas pEntrega, String pCnpj){
        this.setCnpj(pCnpj);
        // Uses this instance's own connection, because the begin, commit and rollback helpers act
        // on its POSTGRESQL_CONN.
        if(this.PostgreSqlConectar(null, this.getCnpj())){

            this.PostgreSqlBeginTransaction();
            try {

                ctrConfig ctrConf = new ctrConfig();
                Config conf = ctrConf.buscarConfig();
                // The delivery is stamped with the device name and model from the local
                // configuration.
                String nome = conf.getNome() + " - " + conf.getModelo();
                // This method sets status 'A' and removerEntregaDAO sets it back to 'P'; the id is
                // placed in the SQL text while nome is bound.
                sql = " update entregas set nome = ?, status = 'A'  where id = " + pEntrega.getId();
                PreparedStatement st = this.POSTGRESQL_CONN.prepareStatement(sql);
                st.setString(1, nome);
                st.execute();
                Movimento mov = new Movimento();
                mov.setNumero(pEntrega.getNumero());
                mov.setCnpj_empresa(this.getCnpj());
                MovimentoDAO movDAO = new MovimentoDAO();
                // The remote update is committed only after the local movement insert succeeds,
                // and rolled back otherwise; a failed commit throws, and the catch below turns
                // that into a rollback and false.
                if(movDAO.insereMovimentoLocalDAO(mov)){
                    this.PostgreSqlCommit();
                }
                else{
                    this.PostgreSqlRollBack();
                    return false;
                }
            }
            catch (Exception e){
                this.PostgreSqlRollBack();
                return false;
            } finally {
                this.PostgreSqlDesconectar();
            }

        }
        else{
            return false;
        }
        return true;
    }

    public boolean removerEntregaDAO(Movimento pMovim){

        this.setCnpj(pMovim.getCnpj_empresa());
        if(this.PostgreSqlConectar(null, this.getCnpj())){
            this.PostgreSqlBeginTransaction();
            try {
                // Clears nome and sets status 'P' on every delivery with this numero, matching by
                // number rather than by id.
                sql = " update entregas set nome = '', status = 'P'  where numero = ?";
                PreparedStatement st = this.POSTGRESQL_CONN.prepareStatement(sql);
                st.setString(1, pMovim.getNumero());
                st.execute();
                this.PostgreSqlCommit();
            }
            catch (Exception e){
                this.PostgreSqlRollBack();
                return false;
            } finally {
                this.PostgreSqlDesconectar();
            }
        }
        else{
            return false;
        }
        return true;
    }

    /**
     * Deletes the local movements and photos for the CNPJ held in ParamSingleton, not the CNPJ of
     * any argument. A null pDB is replaced by a newly opened handle, which is closed here.
     */
    protected boolean removerMovimentoslocalDAO(SQLiteDatabase pDB){
    // Records whether the handle is opened here, so that only such a handle is closed and a handle
    // passed in by the caller stays open.
    boolean abertoAqui = (pDB == null);
    try {
        if(pDB == null){
            ConexaoDAO conexao = new ConexaoDAO();
            try {
                pDB = conexao.abrirBanco();
            } catch (Exception e) {
                conexao.fecharBanco(pDB);
                return false;
            }
        }
        ParamSingleton sing = ParamSingleton.getInstance();

        sql = " delete from movimentos where cnpj_empresa = ?";
        pDB.execSQL(sql, new Object[]{ sing.getCnpj_empresa() });
        sql = " delete from fotos where cnpj_empresa = ?";
        pDB.execSQL(sql, new Object[]{ sing.getCnpj_empresa() });
        if (abertoAqui) { fecharBanco(pDB); }
    }
    catch(Exception e){
        if (abertoAqui) { fecharBanco(pDB); }
        return false;
    }
    return  true;
}
}
