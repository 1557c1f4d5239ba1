/*
 * Robolectric tests drive the user's own card screen and the contact add, list and detail screens,
 * checking toasts, started intents, database rows and the saved micard.png. A card is made through
 * the card screen, and ZXing decodes micard.png to recover its QR text. escanear feeds that text
 * to ScanActivity.handleResult in place of the camera and relays ScanActivity's result back to the
 * asking activity. All tests share the app database and files directory of the Robolectric
 * context, so a card or contact saved by a helper is what the screens later read. startMain,
 * openPantalla, texto, visibleTexts and waitFor are inherited from AppTestCase.
 */
package com.peltador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obsatro.helper.DatabaseHelper;
import com.obsatro.helper.ServiceFactory;
import com.peltador.model.Contacto;
import com.peltador.model.MiTarjeta;
import com.peltador.model.Noticia;
import com.peltador.service.ContactoService;
import com.peltador.service.MiTarjetaService;
import com.peltador.service.NoticiaService;
import com.peltador.stubs.ZbarShadows;
import com.peltador.view.activities.MainActivity;
import com.peltador.view.details.AgregarContactoActivity;
import com.peltador.view.details.ContactoDetalleActivity;
import com.peltador.view.details.ContactosActivity;
import com.peltador.view.details.MiTarjetaActivity;
import com.peltador.view.details.ScanActivity;
import com.peltador.view.details.iContactoHelpActivity;
import com.peltador.view.details.iTarjetaHelpActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My card and contacts, with the camera and decoder of stubs/java standing in. */
@Config(shadows = {ZbarShadows.ShadowZBarScannerView.class, ZbarShadows.ShadowImageScanner.class, ZbarShadows.ShadowImage.class})
public class TarjetaContactosTest extends AppTestCase {

    // Parallel arrays: VALORES[i] is typed into field CAMPOS[i], and their order is the order in
    // which the card screen validates its fields, so filling the first n leaves field n as the
    // first missing one.
    private static final int[] CAMPOS = {R.id.txtApellido, R.id.txtNombre, R.id.txtEmpresa, R.id.txtCargo, R.id.txtTelefono, R.id.txtEmail};
    private static final String[] VALORES = {"Paz", "Ana", "Acme", "Gerente", "555-1234", "ana@acme.com"};

    // Each call pops one intent from the shadow's queue of started activities, so calls must
    // follow the order the app starts them. If nothing was started, the null intent fails with a
    // NullPointerException rather than an assertion.
    private static Intent siguiente(Activity activity, Class<?> esperada) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(esperada.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Fills the card's fields, the first n of them in the order they are checked, and accepts. */
    private static void aceptarTarjeta(MiTarjetaActivity tarjeta, int n) {
        // n ranges from 0 to 6; with n = 0 nothing is typed, and fields from index n on keep
        // whatever the screen gave them.
        for (int i = 0; i < n; i++) {
            ((EditText) tarjeta.findViewById(CAMPOS[i])).setText(VALORES[i]);
        }
        tarjeta.findViewById(R.id.btnAceptar).performClick();
    }

    /** The text that the camera reads from the saved micard.png. */
    private static String leerQr(Context ctx) throws Exception {
        // The card screen writes micard.png to the app's files directory when it accepts, so this
        // only works after an accepted card.
        BufferedImage img = ImageIO.read(new File(ctx.getFilesDir(), "micard.png"));
        int w = img.getWidth(), h = img.getHeight();
        // Pixels come back packed as ARGB in row-major order with stride w, which is the layout
        // RGBLuminanceSource expects.
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        // decode throws if no QR code is found in the image, so a missing or unreadable image
        // fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** The asker starts ScanActivity, the decoder reads the text, ScanActivity returns it to the asker. */
    private static void escanear(Activity asker, String leido) {
        // The asker must already have started ScanActivity; this consumes that pending intent.
        Intent pedido = siguiente(asker, ScanActivity.class);
        // ScanActivity is built from the asker's own intent so it sees whatever extras the asker
        // sent.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, pedido).setup().get();
        Result result = new Result();
        result.setContents(leido);
        // handleResult receives the text as if the decoder had read it from the camera.
        scan.handleResult(result);
        assertTrue(scan.isFinishing());
        // Passing the original request intent lets the shadow match it to the asker's request code
        // and call its onActivityResult with ScanActivity's code and data.
        shadowOf(asker).receiveResult(pedido, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** The first row of the query, read from the app's database. */
    private static Cursor fila(Context ctx, String sql) {
        // The cursor stays open for the caller, who must close it after reading.
        Cursor c = DatabaseHelper.getDatabase(ctx).getReadableDatabase().rawQuery(sql, null);
        // Fails the test when the query returns no rows.
        assertTrue(c.moveToFirst());
        return c;
    }

    private static void conCamara(Context ctx) {
        // Without this feature, AgregarContactoActivity shows "Rear Facing Camera Unavailable"
        // instead of starting ScanActivity, as unaLecturaQueNoEsTarjetaSeRechaza checks.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** A card of VALORES made through the card screen; returns its QR text. */
    private static String hacerTarjeta(Context ctx) throws Exception {
        // With qr false the card screen takes typed text, which aceptarTarjeta needs.
        Intent intent = new Intent(ctx, MiTarjetaActivity.class).putExtra("qr", false);
        // All six fields are filled so that validation passes and the card is saved and its image
        // written.
        aceptarTarjeta(Robolectric.buildActivity(MiTarjetaActivity.class, intent).setup().get(), 6);
        return leerQr(ctx);
    }

    private static AgregarContactoActivity agregar(Context ctx, String leido) {
        // The camera must be on before the screen is built, because escanear expects ScanActivity
        // to be the next started activity.
        conCamara(ctx);
        AgregarContactoActivity agregar = Robolectric.buildActivity(AgregarContactoActivity.class).setup().get();
        escanear(agregar, leido);
        return agregar;
    }

    @Test
    public void miTarjetaManualMuestraElQrYLoElimina() throws Exception {
        MainActivity main = startMain().get();
        openPantalla(main, "MITARJETA");
        // With no saved card, opening the screen first starts the card help screen.
        siguiente(main, iTarjetaHelpActivity.class);
        main.findViewById(R.id.btnCargaManual).performClick();
        Intent pedido = siguiente(main, MiTarjetaActivity.class);
        MiTarjetaActivity tarjeta = Robolectric.buildActivity(MiTarjetaActivity.class, pedido).setup().get();
        aceptarTarjeta(tarjeta, 6);
        assertTrue(tarjeta.isFinishing());
        Cursor c = fila(main, "select apellido, nombre, empresa, cargo, telefono, email from mi_tarjeta");
        for (int i = 0; i < 6; i++) {
            assertEquals(VALORES[i], c.getString(i));
        }
        c.close();
        // The QR text is Base64 of the fields joined by "#|#", with nombre before apellido, then
        // an empty field, a "1" and a trailing separator.
        assertEquals("Ana#|#Paz#|#Acme#|#Gerente#|#555-1234#|#ana@acme.com#|##|#1#|#", new String(Base64.decode(leerQr(main), 0)));

        // Returning RESULT_OK makes MainActivity show the new QR image and the delete button.
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) main.findViewById(R.id.imgQr)).getDrawable());
        assertEquals(Arrays.asList("Mi tarjeta", "Eliminar QR"), visibleTexts(main.getWindow().getDecorView()));
        main.findViewById(R.id.btnEliminar).performClick();
        // Deleting removes the image file and brings back the manual load button.
        assertFalse(new File(main.getFilesDir(), "micard.png").exists());
        assertTrue(main.findViewById(R.id.btnCargaManual).isShown());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void miTarjetaPorQrLlenaLosCamposLeidos() throws Exception {
        MainActivity main = startMain().get();
        // The card is made first so that a real QR text exists to scan.
        String qr = hacerTarjeta(main);
        conCamara(main);
        openPantalla(main, "MITARJETA");
        main.findViewById(R.id.btnLeerQr).performClick();
        MiTarjetaActivity tarjeta = Robolectric.buildActivity(MiTarjetaActivity.class, siguiente(main, MiTarjetaActivity.class)).setup().get();
        // When opened for QR reading, every field starts disabled until a code is read.
        for (int id : CAMPOS) {
            assertFalse(tarjeta.findViewById(id).isEnabled());
        }
        escanear(tarjeta, qr);
        for (int i = 0; i < 6; i++) {
            assertEquals(VALORES[i], texto(tarjeta, CAMPOS[i]));
        }
        main.findViewById(R.id.btnLeerQr).performClick();
        tarjeta = Robolectric.buildActivity(MiTarjetaActivity.class, siguiente(main, MiTarjetaActivity.class)).setup().get();
        // The empresa "Acme #1 | Sur" holds "#" and "|" but never the full "#|#", so splitting on
        // the whole separator keeps it intact and cargo stays "Gerente".
        escanear(tarjeta, Base64.encodeToString("Ana#|#Paz#|#Acme #1 | Sur#|#Gerente#|#555#|#a@b.c#|##|#1#|#".getBytes("UTF-8"), 0));
        assertEquals("Acme #1 | Sur", texto(tarjeta, R.id.txtEmpresa));
        assertEquals("Gerente", texto(tarjeta, R.id.txtCargo));
    }

    @Test
    public void laTarjetaGuardadaSeLeeCambiaYBorraEnSuTabla() throws Exception {
        MainActivity main = startMain().get();
        hacerTarjeta(main);
        MiTarjetaService tarjetas = ServiceFactory.get(MiTarjetaService.class, main);
        MiTarjeta tarjeta = tarjetas.findAll().get(0);
        assertEquals("Paz", tarjeta.getApellido());
        assertEquals("ana@acme.com", tarjeta.getEmail());
        tarjeta.setCargo("Directora");
        tarjetas.update(tarjeta);
        // findByPk takes an int, so the Long id is narrowed.
        assertEquals("Directora", tarjetas.findByPk(tarjeta.getId().intValue()).getCargo());
        tarjetas.remove(tarjeta);
        assertTrue(tarjetas.findAll().isEmpty());

        hacerTarjeta(main);
        Noticia noticia = new Noticia();
        noticia.setId(1L);
        ServiceFactory.get(NoticiaService.class, main).save(noticia);
        // removeAll clears only the card table; the noticia row saved just before survives.
        tarjetas.removeAll();
        assertTrue(tarjetas.findAll().isEmpty());
        assertEquals(1, ServiceFactory.get(NoticiaService.class, main).findAll().size());
    }

    @Test
    public void losCamposDeLaTarjetaSeControlanEnOrden() throws Exception {
        startMain();
        String[] mensajes = {"Ingrese su apellido", "Ingrese su nombre", "Ingrese su empresa", "Ingrese su cargo",
                "Ingrese su teléfono", "Ingrese su e-mail"};
        // Each round builds a fresh screen and fills n fields, so the toast names field n: n = 0
        // asks for apellido, n = 5 for e-mail, and the screen stays open.
        for (int n = 0; n < 6; n++) {
            MiTarjetaActivity tarjeta = Robolectric.buildActivity(MiTarjetaActivity.class,
                    new Intent().putExtra("qr", false)).setup().get();
            aceptarTarjeta(tarjeta, n);
            assertEquals(mensajes[n], ShadowToast.getTextOfLatestToast());
            assertFalse(tarjeta.isFinishing());
        }
    }

    @Test
    public void leerQrAgregaElContactoConSuLecturaYEvento() throws Exception {
        MainActivity main = startMain().get();
        String qr = hacerTarjeta(main);
        conCamara(main);
        openPantalla(main, "CONTACTOS");
        // The first visit to CONTACTOS starts the contact help screen; btnHelp starts it again.
        siguiente(main, iContactoHelpActivity.class);
        main.findViewById(R.id.btnHelp).performClick();
        siguiente(main, iContactoHelpActivity.class);
        main.findViewById(R.id.btnLeerQr).performClick();
        AgregarContactoActivity agregar = Robolectric.buildActivity(AgregarContactoActivity.class,
                siguiente(main, AgregarContactoActivity.class)).setup().get();
        escanear(agregar, qr);
        agregar.findViewById(R.id.btnAceptar).performClick();
        assertTrue(agregar.isFinishing());
        Cursor c = fila(main, "select fecha_lectura, codigo_evento, evento from contactos");
        // fecha_lectura is text shaped like dd/MM/yyyy HH:mm:ss, checked only as digits in that
        // pattern.
        assertTrue(c.getString(0).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // codigo_evento is stored as the text "1" while evento is read as the integer 1.
        assertEquals("1", c.getString(1));
        assertEquals(1, c.getInt(2));
        c.close();

        openPantalla(main, "CONTACTOS");
        main.findViewById(R.id.btnContactos).performClick();
        ContactosActivity lista = Robolectric.buildActivity(ContactosActivity.class, siguiente(main, ContactosActivity.class)).setup().get();
        List<String> textos = visibleTexts(lista.findViewById(R.id.lstContactos));
        // Each list row shows "apellido, nombre", then empresa, then telefono.
        assertEquals(Arrays.asList("Paz, Ana", "Acme", "555-1234"), textos);
    }

    @Test
    public void unaTarjetaConUnCampoVacioLlenaCadaCampoEnSuLugar() throws Exception {
        MainActivity main = startMain().get();
        AgregarContactoActivity agregar = agregar(main,
                Base64.encodeToString("Ana#|#Paz#|##|#Gerente#|#555#|#a@b.c#|##|#1#|#".getBytes("UTF-8"), 0));
        assertEquals("", texto(agregar, R.id.txtEmpresa));
        assertEquals("Gerente", texto(agregar, R.id.txtCargo));
        assertEquals("a@b.c", texto(agregar, R.id.txtEmail));
        agregar.findViewById(R.id.btnAceptar).performClick();
        assertTrue(agregar.isFinishing());
        Cursor c = fila(main, "select empresa, codigo_evento from contactos");
        assertEquals("", c.getString(0));
        assertEquals("1", c.getString(1));
        c.close();
    }

    @Test
    public void unaLecturaQueNoEsTarjetaSeRechaza() throws Exception {
        // Built without the camera feature, so the unavailable-camera toast appears and nothing is
        // read.
        AgregarContactoActivity agregar = Robolectric.buildActivity(AgregarContactoActivity.class).setup().get();
        assertEquals("Rear Facing Camera Unavailable", ShadowToast.getTextOfLatestToast());
        // Accepting before any reading is refused and the screen stays open.
        agregar.findViewById(R.id.btnAceptar).performClick();
        assertEquals("Debe leer un contacto", ShadowToast.getTextOfLatestToast());
        assertFalse(agregar.isFinishing());
        // "hola" is not a Base64 card, so the reading is rejected and no contact is saved.
        agregar = agregar(startMain().get(), "hola");
        assertEquals("Codigo qr inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ServiceFactory.get(ContactoService.class, agregar).findAll().size());
    }

    @Test
    public void elDetalleGuardaCambiosYEliminaTrasConfirmar() throws Exception {
        MainActivity main = startMain().get();
        // Scans a freshly made card into a new contact and accepts it, leaving exactly one
        // contact.
        agregar(main, hacerTarjeta(main)).findViewById(R.id.btnAceptar).performClick();
        ContactosActivity lista = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        ListView lst = lista.findViewById(R.id.lstContactos);
        shadowOf(lst).performItemClick(0);
        Intent pedido = siguiente(lista, ContactoDetalleActivity.class);
        ContactoDetalleActivity detalle = Robolectric.buildActivity(ContactoDetalleActivity.class, pedido).setup().get();
        ((EditText) detalle.findViewById(R.id.txtEmpresa)).setText("Otra");
        ((EditText) detalle.findViewById(R.id.txtObservacion)).setText("Llamar");
        detalle.findViewById(R.id.btnAceptar).performClick();
        assertTrue(detalle.isFinishing());
        // Even a RESULT_CANCELED return reloads the list, so the edited empresa shows up.
        shadowOf(lista).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        assertEquals("Otra", ((Contacto) lst.getItemAtPosition(0)).getEmpresa());

        // Waits until the list has laid out its single row before clicking it again.
        waitFor(() -> lst.getChildCount() == 1);
        shadowOf(lst).performItemClick(0);
        pedido = siguiente(lista, ContactoDetalleActivity.class);
        detalle = Robolectric.buildActivity(ContactoDetalleActivity.class, pedido).setup().get();
        assertEquals("Llamar", texto(detalle, R.id.txtObservacion));
        detalle.findViewById(R.id.btnEliminar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper so the dialog's click handling finishes before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detalle.isFinishing());
        detalle.findViewById(R.id.btnEliminar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detalle.isFinishing());
        // After deletion the list reloads on return and is empty.
        shadowOf(lista).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        assertEquals(0, lst.getCount());
    }

    @Test
    public void noSeAgreganMasDeDiezContactos() throws Exception {
        startMain();
        ContactosActivity lista = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        ContactoService service = ServiceFactory.get(ContactoService.class, lista);
        // Nine contacts are saved directly, one below the limit.
        for (int i = 0; i < 9; i++) {
            service.save(new Contacto());
        }
        lista = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        // With nine contacts the add menu item still opens AgregarContactoActivity.
        shadowOf(lista).clickMenuItem(R.id.edit_item);
        siguiente(lista, AgregarContactoActivity.class);
        // The tenth contact reaches the limit, so the freshly built list refuses to start the add
        // screen and shows the limit toast instead.
        service.save(new Contacto());
        lista = Robolectric.buildActivity(ContactosActivity.class).setup().get();
        shadowOf(lista).clickMenuItem(R.id.edit_item);
        assertNull(shadowOf(lista).getNextStartedActivity());
        assertEquals("Usted alcanzó el total de 10 contactos", ShadowToast.getTextOfLatestToast());
    }
}
