/*
 * Fetches event data for the app from a remote HTTP service and turns each JSON response into
 * model objects. Each finder builds a URL from getServerUrl(), an endpoint path and the app's
 * bundle identifier, reads the whole body with JsonHelper.readAll, parses it with org.json and
 * copies fields onto new model instances. Language-aware finders and URL builders first ask the
 * injected IdiomaService for the default language and send its id as the idioma parameter, so that
 * service must be able to answer before they run. Geocoding goes to a separate service given by
 * getGeocoderUrl(). Network and parse errors are not caught here and reach the caller as
 * exceptions.
 */
package com.peltador.server;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.peltador.StringHelper;
import com.peltador.model.Actividad;
import com.peltador.model.AppMessage;
import com.peltador.model.Disertante;
import com.peltador.model.DisertanteActividad;
import com.peltador.model.Documento;
import com.peltador.model.Evento;
import com.peltador.model.Expositor;
import com.peltador.model.Idioma;
import com.peltador.model.MobileUpdate;
import com.peltador.model.Nosotros;
import com.peltador.model.Noticia;
import com.peltador.model.Pantalla;
import com.peltador.model.Plano;
import com.peltador.model.Producto;
import com.peltador.model.Red;
import com.peltador.model.Rubro;
import com.peltador.model.RubroExpositor;
import com.peltador.model.Sponsor;
import com.peltador.service.IdiomaService;
import com.obsatro.helper.JsonHelper;
import com.obsatro.helper.ServiceFactory;
import com.obsatro.model.exception.ServiceException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Server {


    /**
     * Set by the public constructor and read by every language-aware request to get the default
     * language id.
     */
    private IdiomaService idiomaService;

    /**
     * Private, so outside code cannot create an instance without a Context, which the public
     * constructor needs to look up the IdiomaService.
     */
    private Server() {

    }

    /**
     * Resolves the IdiomaService through ServiceFactory with the given Context; if the lookup
     * fails, a ServiceException propagates and no instance is created.
     */
    public Server(Context ctx) throws ServiceException {
        idiomaService = ServiceFactory.get(IdiomaService.class, ctx);
    }

    /**
     * Static so the URL builders and finders can tag every request with the same app identifier
     * without needing an instance.
     */
    public static String getBundleIdentifier(){
        return StringHelper.getCurrentBundleIdentifier();
    }

    /**
     * La propiedad del sistema peltador.server apunta la app a otro servidor (por ejemplo el de stubs/).
     */
    public static String getServerUrl() {
        // Falls back to the built-in base URL when the property is unset; every endpoint path
        // below starts with a slash and is appended directly, so an override ending in a slash
        // would produce a double slash.
        return System.getProperty("peltador.server", "http://apps.events-server.example/Eventos");
    }

    /**
     * La propiedad del sistema peltador.geocoder apunta la busqueda de direcciones a otro servicio.
     */
    public static String getGeocoderUrl() {
        // Same fallback scheme as getServerUrl(); findLocation appends a query string beginning
        // with "?" to this value, so an override must be a bare endpoint without its own query.
        return System.getProperty("peltador.geocoder", "http://maps.googleapis.com/maps/api/geocode/json");
    }

    /**
     * Reads the default language on every call instead of caching it, so a change of default shows
     * up in the next URL. Example: default language id 2 and idPlano 5 give the base URL followed
     * by /mobile/planos/findPlano?identifier=<bundle id>&idioma=2&plano=5.
     */
    public String getPlanoUrl(int idPlano) throws Exception{
        Idioma idioma  = idiomaService.findDefault();
        return getServerUrl() + "/mobile/planos/findPlano?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() + "&plano=" + idPlano;
    }

    /**
     * Built the same way as getPlanoUrl, with the document id in the documento parameter.
     */
    public String getDocumentoUrl(int idDocumento) throws Exception{
        Idioma idioma  = idiomaService.findDefault();
        return getServerUrl() + "/mobile/documentos/findDocumento?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() + "&documento=" + idDocumento;
    }

    /**
     * Exhibitor logos are addressed by id alone, with no identifier or language parameter.
     */
    public String getLogoExpositorUrl(int idExpositor){
        return getServerUrl() + "/mobile/expositores/findLogo?expositor=" + idExpositor;
    }

    /**
     * Same id-only form as the exhibitor logo, so it needs neither IdiomaService nor the bundle
     * identifier.
     */
    public String getLogoOrganizadorUrl(int idOrganizador){
        return getServerUrl() + "/mobile/organizadores/findLogo?organizador=" + idOrganizador;
    }

    /**
     * Unlike the exhibitor and organizer logos, the sponsor logo is requested per language, so
     * this builder needs the default language.
     */
    public String getLogoSponsorUrl(int idSponsor) throws Exception{
        Idioma idioma  = idiomaService.findDefault();
        return getServerUrl() + "/mobile/sponsors/findLogo?sponsor=" + idSponsor + "&idioma=" + idioma.getId();
    }

    //Disertantes
    public String getLogoDisertanteUrl(int id){
        // Adds the bundle identifier but no language, unlike the sponsor logo.
        return Server.getServerUrl() + "/mobile/disertantes/findFoto?disertante=" + id + "&identifier=" +  Server.getBundleIdentifier();
    }

    /**
     * Products are looked up by exhibitor id alone, without identifier or language; a missing id
     * becomes 0 through optLong and a missing descripcion becomes an empty string.
     */
    public List<Producto> findProductosBy(int expositor) throws Exception{
        //expositor es el id
        final List<Producto> productos = new ArrayList<Producto>();
        String uri = getServerUrl() + "/mobile/catalogoProductos/findBy?expositor=" + expositor;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Producto o = new Producto();
                    o.setId(jsonObject.optLong("id"));
                    o.setDescripcion(jsonObject.optString("descripcion"));

                    // The image URL is derived from the id set just above, so setId must run
                    // first; the image itself is not downloaded here.
                    o.setUrl(getServerUrl() + "/mobile/catalogoProductos/findImage?producto=" + o.getId());

                    productos.add(o);
            }
        }


        return productos;    }

    /**
     * Each news item keeps its id and date at the top level and its title, text and HTML in the
     * first entry of detalles.
     */
    public List<Noticia> findNoticias() throws Exception{
        final List<Noticia> noticias = new ArrayList<Noticia>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/noticias/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getJSONArray throws if detalles is absent and getJSONObject(0) throws if it is
                // empty, so one such item fails the whole call.
                JSONArray jsonData = jsonObject.getJSONArray("detalles");
                JSONObject jsonNoticia = jsonData.getJSONObject(0);

                Noticia o = new Noticia();
                o.setId(jsonObject.optLong("id"));
                o.setTitulo(jsonNoticia.optString("titulo"));
                o.setDetalle(jsonNoticia.optString("detalle"));
                o.setFecha(jsonObject.optString("fecha"));
                o.setHtml(jsonNoticia.optString("html"));
                noticias.add(o);
            }
        }
        return noticias;    }

    /**
     * Joins the three parts with commas into one free-text address, so "Av 1", "Cordoba" and
     * "Argentina" become "Av 1,Cordoba,Argentina".
     */
    public LatLng findLocation(String direccion, String provincia, String pais) throws Exception {
        return findLocation(direccion + "," + provincia + "," + pais);

    }

    public LatLng findLocation(String param) throws Exception{
        LatLng latLong=null;

        // Encodes the address as UTF-8 so spaces and commas survive in the query; the example
        // above becomes Av+1%2CCordoba%2CArgentina.
        String search = URLEncoder.encode(param, "utf-8");
        String uri = getGeocoderUrl() + "?address=" + search +"@&sensor=false";
        String data = JsonHelper.readAll(uri);

        JSONObject jsonObject = new JSONObject(data);
        String status = jsonObject.getString("status");
        // Any status other than OK, including one where nothing matched, leaves the result null
        // instead of throwing, so callers must check for null.
        if ("OK".equals(status)) {
            final JSONArray jsonArray = jsonObject.getJSONArray("results");
            if (jsonArray.length() != 0) {
                // Only the first result is used; any further candidates are ignored.
                JSONObject o = jsonArray.getJSONObject(0);
                Double lat = o.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                Double lng = o.getJSONObject("geometry").getJSONObject("location").getDouble("lng");

                latLong = new LatLng(lat, lng);
            }
        }
        return latLong;

    }

    /**
     * Exhibitors are listed for the whole app, not per language, so IdiomaService is not
     * consulted.
     */
    public List<Expositor> findExpositores() throws Exception {

        final List<Expositor> expositores = new ArrayList<Expositor>();
        String uri = getServerUrl() + "/mobile/expositores/findBy?identifier=" +  getBundleIdentifier();
        String data = JsonHelper.readAll(uri);
        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Expositor o = new Expositor();
                o.setId(jsonObject.optLong("id"));
                // The server's descripcion field holds the company name, so it is stored as
                // razonSocial.
                o.setRazonSocial(jsonObject.optString("descripcion")); //Razon Social
                o.setDomicilio(jsonObject.optString("domicilio"));
                o.setLocalidad(jsonObject.optString("localidad"));
                o.setProvincia(jsonObject.optString("provincia"));
                o.setPais(jsonObject.optString("pais"));
                o.setTelefono(jsonObject.optString("telefono"));
                o.setFax(jsonObject.optString("fax"));
                o.setEmail(jsonObject.optString("email"));
                o.setWebsite(jsonObject.optString("website"));
                // rubros is kept as the raw string the server sends; the per-rubro links come
                // separately from findRubroExpositor.
                o.setRubros(jsonObject.optString("rubros"));
                o.setStand(jsonObject.optString("stand"));

                expositores.add(o);
            }
        }
        return expositores;
    }

	/**
	 * Date and times come from the activity itself, while location and texts come from its first
	 * detail entry.
	 */
	public List<Actividad> findActividades() throws Exception{
        final List<Actividad> actividades = new ArrayList<Actividad>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/actividades/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Actividad o = new Actividad();
                o.setId(jsonObject.optLong("id"));

                o.setFecha(jsonObject.optString("fecha"));
                o.setHoraInicio(jsonObject.optString("horaInicio"));
                o.setHoraFin(jsonObject.optString("horaFin"));

                JSONArray jsonArrayDetalle = jsonObject.optJSONArray("detalles");
                // Only the first detail is read; an item without a detalles array, or with an
                // empty one, fails the whole call rather than being skipped.
                JSONObject jsonObjectDetalle = (JSONObject) jsonArrayDetalle.get(0); //para usar el primer detalle

                o.setUbicacion(jsonObjectDetalle.optString("ubicacion"));
                o.setDescripcion(jsonObjectDetalle.optString("descripcion"));
                o.setDetalle(jsonObjectDetalle.optString("detalle"));
                actividades.add(o);
            }
        }
        return actividades;    }

    /**
     * Plans are mapped with the id at the top level and the description and file name from the
     * first detail; the file name is what getPlanoUrl serves by id.
     */
    public List<Plano> findPlanos() throws Exception{
        final List<Plano> planos = new ArrayList<Plano>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/planos/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Plano o = new Plano();
                o.setId(jsonObject.optLong("id"));

                JSONArray jsonArrayDetalles = jsonObject.optJSONArray("detalles");
                JSONObject jsonObjectDetalle = (JSONObject) jsonArrayDetalles.get(0); //para usar el primer detalle
                o.setDescripcion(jsonObjectDetalle.optString("descripcion"));
                o.setFileName(jsonObjectDetalle.optString("fileName"));
                planos.add(o);
            }
        }
        return planos;    }

    /**
     * Same shape as plans: id at the top level, description and file name from the first detail.
     */
    public List<Documento> findDocumentos() throws Exception{
        final List<Documento> documentos = new ArrayList<Documento>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/documentos/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Documento o = new Documento();
                o.setId(jsonObject.optLong("id"));
                JSONArray jsonArrayDetalles = jsonObject.optJSONArray("detalles");
                JSONObject jsonObjectDetalle = (JSONObject) jsonArrayDetalles.get(0); //para usar el primer detalle
                o.setDescripcion(jsonObjectDetalle.optString("descripcion"));
                o.setFileName(jsonObjectDetalle.optString("fileName"));

                documentos.add(o);
            }
        }
        return documentos;    }

    /**
     * The file name is language-specific and read from the first detail, while url and orden sit
     * at the top level; a missing orden becomes 0 through optInt.
     */
    public List<Sponsor> findSponsors() throws Exception{
        final List<Sponsor> sponsors = new ArrayList<Sponsor>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/sponsors/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId();
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Sponsor o = new Sponsor();
                o.setId(jsonObject.optLong("id"));
                o.setFileName(((JSONObject)jsonObject.optJSONArray("detalles").get(0)).optString("fileName"));
                o.setUrl(jsonObject.optString("url"));
                o.setOrden(jsonObject.optInt("orden"));
                sponsors.add(o);
            }
        }
        return sponsors;
    }

    /**
     * Requested per language but mapped from top-level fields only, with no detalles array
     * involved.
     */
    public List<Red> findRedes() throws Exception{
        final List<Red> redes = new ArrayList<Red>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/redesSociales/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Red o = new Red();
                o.setId(jsonObject.optLong("id"));
                o.setDescripcion(jsonObject.optString("descripcion"));
                o.setUrl(jsonObject.optString("url"));
                redes.add(o);
            }
        }
        return redes;
    }

    /**
     * This endpoint answers with a single JSON object, not an array, so at most one organizer is
     * returned.
     */
    public Nosotros findNosotros() throws Exception{
        Nosotros o = null;
        String uri = getServerUrl() + "/mobile/organizadores/findBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);

        JSONObject jsonObject = new JSONObject(data);
        if(jsonObject!=null) {
            o = new Nosotros();
            o.setId(jsonObject.optLong("id"));
            o.setRazonSocial(jsonObject.optString("razonSocial"));
            o.setDomicilio(jsonObject.optString("domicilio"));
            o.setLocalidad(jsonObject.optString("localidad"));
            o.setProvincia(jsonObject.optString("provincia"));
            o.setPais(jsonObject.optString("pais"));
            o.setTelefono(jsonObject.optString("telefono"));
            o.setEmail(jsonObject.optString("email"));
            // This endpoint spells the key webSite, unlike website in the exhibitor data, so the
            // key must match that casing exactly.
            o.setWebsite(jsonObject.optString("webSite"));
            o.setComentarios(jsonObject.optString("comentarios"));
        }
        return o;
    }

    /**
     * Sends no language parameter because it fetches the language list itself. isDefault is read
     * with getBoolean, so an entry without that flag throws, whereas findEvento defaults it to
     * false.
     */
    public List<Idioma> findIdiomas() throws Exception {

        final List<Idioma> idiomas = new ArrayList<Idioma>();
        String uri = getServerUrl() + "/mobile/idiomas/findBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);
        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Idioma o = new Idioma();
                o.setId(jsonObject.optLong("id"));
                o.setDescripcion(jsonObject.optString("descripcion"));
                o.setIsDefault(jsonObject.getBoolean("isDefault"));

                idiomas.add(o);
            }
        }
        return idiomas;
    }

    /**
     * Rubros are listed per app without a language parameter; only id and descripcion are kept.
     */
    public List<Rubro> findRubros() throws Exception {

        final List<Rubro> rubros = new ArrayList<Rubro>();
        String uri = getServerUrl() + "/mobile/rubros/findBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Rubro o = new Rubro();
                o.setId(jsonObject.optLong("id"));
                o.setDescripcion(jsonObject.optString("descripcion"));

                rubros.add(o);
            }
        }
        return rubros;
    }

    /**
     * Returns the event together with its language and screen lists, both built from arrays nested
     * in the same response.
     */
    public Evento findEvento() throws Exception {

        Evento o = null;
        String uri = getServerUrl() + "/mobile/eventos/findEventoMobileBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);

        JSONObject jsonObject = new JSONObject(data);
        if(jsonObject!=null) {
            o = new Evento();
            o.setId(jsonObject.optLong("id"));
            o.setDescripcion(jsonObject.optString("descripcion"));
            o.setNombrePredio(jsonObject.optString("nombrePredio"));
            o.setDireccionPredio(jsonObject.optString("direccionPredio"));

            // Both lists are created empty first so getIdiomas() and getPantallas() can be
            // appended to in the loops below.
            o.setIdiomas(new ArrayList<Idioma>());
            o.setPantallas(new ArrayList<Pantalla>());

            // The response must carry both idiomas and pantallas arrays; an empty array leaves the
            // matching list empty.
            JSONArray jsonData = jsonObject.optJSONArray("idiomas");
            for(int i = 0; i < jsonData.length(); i++){
                JSONObject jsonDetalle = jsonData.getJSONObject(i);

                Idioma idioma = new Idioma();
                idioma.setId(jsonDetalle.optLong("id"));
                idioma.setDescripcion(jsonDetalle.optString("descripcion"));
                // optBoolean turns a missing flag into false, so a language counts as default only
                // when the server says so explicitly.
                idioma.setIsDefault(jsonDetalle.optBoolean("isDefault"));
                o.getIdiomas().add(idioma);
            }

            jsonData = jsonObject.optJSONArray("pantallas");
            for(int i = 0; i < jsonData.length(); i++){
                JSONObject jsonDetalle = jsonData.getJSONObject(i);

                Pantalla pantalla = new Pantalla();
                pantalla.setId(jsonDetalle.optLong("id"));
                pantalla.setDescripcion(jsonDetalle.optString("descripcion"));
                pantalla.setOrden(jsonDetalle.optInt("orden"));
                o.getPantallas().add(pantalla);
            }

        }
        return o;
    }

    /**
     * Takes the language as an argument instead of reading the default, so messages for any
     * language can be fetched. Each entry pairs a messageKey with its messageValue.
     */
    public List<AppMessage> findMessages(Idioma idioma) throws Exception{
        final List<AppMessage> messages = new ArrayList<AppMessage>();

        String uri = getServerUrl() + "/mobile/idiomas/findMessagesBy?identifier=" + getBundleIdentifier()  + "&idioma=" + idioma.getId();
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AppMessage o = new AppMessage();
                o.setId(jsonObject.optLong("id"));
                o.setMessageKey(jsonObject.optString("messageKey"));
                o.setMessageValue(jsonObject.optString("messageValue"));
                messages.add(o);
            }
        }


       return messages;
    }

    /**
     * Sends the caller's last known update time for each tipo and returns one server answer per
     * entry the server lists.
     */
    public List<MobileUpdate> findMobileUpdate(List<MobileUpdate> updates) throws Exception {

        final List<MobileUpdate> result = new ArrayList<MobileUpdate>();

        //Construyo los parametros
        StringBuffer queryString = new StringBuffer();
        // Each entry adds &tipo=lastUpdate, so tipos noticias at 100 and planos at 0 give
        // &noticias=100&planos=0; an empty list sends only the identifier. Values are not
        // URL-encoded, so each tipo must already be safe inside a query string.
        for(MobileUpdate mo : updates) {
            queryString.append("&" + mo.getTipo() +  "=" + mo.getLastUpdate());
        }

        String uri = getServerUrl() + "/mobile/updates/findBy?identifier=" + getBundleIdentifier() + queryString ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                MobileUpdate o = new MobileUpdate();
                o.setId(jsonObject.optLong("id"));
                o.setTipo(jsonObject.optString("tipo"));

                o.setLastUpdate(jsonObject.optLong("lastUpdate"));
                o.setCurrentUpdate(jsonObject.optLong("currentUpdate"));
                // The boolean flag is stored as 1L or 0L; a missing flag counts as false and
                // becomes 0L.
                o.setShouldUpdate(jsonObject.optBoolean("shouldUpdate") == true ? 1L : 0L);

                result.add(o);

            }
        }

       return result;
    }

    /**
     * Each row links an event, a rubro and an exhibitor by id only, with no names attached.
     */
    public List<RubroExpositor> findRubroExpositor() throws  Exception{

        final List<RubroExpositor> rubrosExpositores = new ArrayList<RubroExpositor>();

        String uri = getServerUrl() + "/mobile/rubros/findRubrosExpositoresBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                RubroExpositor o = new RubroExpositor();
                // getJSONObject and getInt both throw on a missing nested object or id, so one
                // partial row fails the whole call.
                o.setEvento(jsonObject.getJSONObject("evento").getInt("id"));
                o.setRubro(jsonObject.getJSONObject("rubro").getInt("id"));
                o.setExpositor(jsonObject.getJSONObject("expositor").getInt("id"));
                rubrosExpositores.add(o);
            }
        }

        return rubrosExpositores;

    }

    /**
     * Language-aware like the activity list, but it checks for an empty body before parsing.
     */
    public List<Disertante> findDisertantes() throws Exception {

        List<Disertante> disertantes = new ArrayList<Disertante>();
        Idioma idioma  = idiomaService.findDefault();
        String uri = getServerUrl() + "/mobile/disertantes/findBy?identifier=" + getBundleIdentifier() + "&idioma=" + idioma.getId() ;
        String data = JsonHelper.readAll(uri);

        //Si la respuesta viene vacia se retorna null
        if("".equals(data)){
            // An empty body yields null rather than an empty list, so callers must handle both
            // null and an empty list.
            disertantes = null;
        }
        else {

            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The detail text is read with getString from the first detalles entry, so a
                    // missing detalles array, an empty one or a missing detalle key throws, unlike
                    // the optString reads elsewhere.
                    Disertante o = new Disertante();
                    o.setId(jsonObject.optLong("id"));
                    o.setRazonSocial(jsonObject.optString("razonSocial")); //Razon Social
                    //0 es el primer detalle del idioma correspondiente en este caso!
                    o.setDetalle(jsonObject.getJSONArray("detalles").getJSONObject(0).getString("detalle"));


                    disertantes.add(o);
                }
            }
        }
        return disertantes;
    }

    /**
     * Links an event, an actividad and a disertante by id only, for the whole app and without a
     * language parameter.
     */
    public List<DisertanteActividad> findDisertantesActividad() throws Exception {

        final List<DisertanteActividad> results = new ArrayList<DisertanteActividad>();
        String uri = getServerUrl() + "/mobile/disertantes/findDisertanteActividadBy?identifier=" + getBundleIdentifier() ;
        String data = JsonHelper.readAll(uri);

        JSONArray jsonArray = new JSONArray(data);
        if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                DisertanteActividad o = new DisertanteActividad();
                // The nested objects are required, but a missing id inside them falls back to 0
                // through optInt, unlike findRubroExpositor, which throws.
                o.setEvento(jsonObject.getJSONObject("evento").optInt("id"));
                o.setActividad(jsonObject.getJSONObject("actividad").optInt("id"));
                o.setDisertante(jsonObject.getJSONObject("disertante").optInt("id"));
                results.add(o);
            }
        }

        return results;
    }



}
