#!/usr/bin/env python3
"""Stand-in for the fair's event server (the /Eventos/mobile/... calls of
com.peltador.server.Server, with the logo, photo, plan, document and product-image downloads)
and for Google's geocoding service (/maps/api/geocode/json), serving the editable data set in
data.json. Every answer is computed from that file, read again on each request.

    python3 stubs/server.py [port] [--data path]    (port 0 = a free port; binds 127.0.0.1)

Prints one line "PORT <n>" once listening, then serves until killed.

data.json holds the event (its identifier and pantallas), idiomas, mensajes by language id,
one update timestamp per tipo, and the lists the screens show; an item in two languages has one
detalle per idioma, "color" is the colour of its placeholder image, "ubicaciones" is the
geocoder's address table. files/ holds the documents, named as their fileName.
"""
import argparse
import json
import mimetypes
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

AQUI = os.path.dirname(os.path.abspath(__file__))
ARCHIVOS = os.path.join(AQUI, "files")
PRIVADOS = ("color", "disertantes", "productos", "rubros")


class Binario:
    """A download: its content type and bytes."""

    def __init__(self, tipo, datos):
        self.tipo, self.datos = tipo, datos


def png(color, lado=64):
    """A solid square of the given "#RRGGBB" colour."""
    fila = b"\0" + bytes.fromhex(color.lstrip("#")) * lado

    def bloque(tipo, datos):
        return struct.pack(">I", len(datos)) + tipo + datos + struct.pack(">I", zlib.crc32(tipo + datos))

    return Binario("image/png", b"\x89PNG\r\n\x1a\n"
                   + bloque(b"IHDR", struct.pack(">IIBBBBB", lado, lado, 8, 2, 0, 0, 0))
                   + bloque(b"IDAT", zlib.compress(fila * lado)) + bloque(b"IEND", b""))


def buscar(items, id):
    for o in items:
        if o["id"] == int(id):
            return o
    raise LookupError(id)


def detalle(item, idioma):
    """The item's detalle in that language."""
    for d in item["detalles"]:
        if d["idioma"] == idioma:
            return d
    raise LookupError(idioma)


def publico(item, idioma=None):
    """The item as the app reads it: no internal fields, detalles only in that language."""
    o = {k: v for k, v in item.items() if k not in PRIVADOS}
    if "detalles" in o:
        o["detalles"] = [publico(detalle(item, idioma))]
    return o


class Pedido:
    """One request: its query, by name and in the order sent, and the data set."""

    def __init__(self, datos, query):
        self.datos, self.query, self.orden = datos, dict(query), query

    def param(self, nombre):
        if nombre not in self.query:
            raise ValueError("falta " + nombre)
        return self.query[nombre]

    def idioma(self):
        return buscar(self.datos["idiomas"], self.param("idioma"))["id"]

    def lista(self, nombre):
        idioma = self.idioma()
        return [publico(o, idioma) for o in self.datos[nombre]]


def evento(p):
    o = {k: v for k, v in p.datos["evento"].items() if k != "identifier"}
    o["idiomas"] = p.datos["idiomas"]
    return o


def mensajes(p):
    idioma = str(p.idioma())
    claves = sorted({k for m in p.datos["mensajes"].values() for k in m})
    return [{"id": claves.index(k) + 1, "messageKey": k, "messageValue": v}
            for k, v in p.datos["mensajes"][idioma].items()]


def updates(p):
    resultado = []
    for tipo, enviado in p.orden:
        if tipo == "identifier":
            continue
        o = next((u for u in p.datos["updates"] if u["tipo"] == tipo), None)
        if o is not None:
            resultado.append({"id": o["id"], "tipo": tipo, "lastUpdate": o["lastUpdate"],
                              "currentUpdate": int(enviado), "shouldUpdate": o["lastUpdate"] > int(enviado)})
    return resultado


def expositores(p):
    rubros = {r["id"]: r["descripcion"] for r in p.datos["rubros"]}
    return [dict(publico(e), rubros=", ".join(rubros[r] for r in e["rubros"])) for e in p.datos["expositores"]]


def relaciones(p, lista, campo, otro):
    evento = p.datos["evento"]["id"]
    return [{"evento": {"id": evento}, otro: {"id": o["id"]}, campo: {"id": i}}
            for o in p.datos[lista] for i in o[campo + "s"]]


def productos(p):
    return [publico(o) for o in buscar(p.datos["expositores"], p.param("expositor"))["productos"]]


def producto(p):
    todos = [o for e in p.datos["expositores"] for o in e["productos"]]
    return png(buscar(todos, p.param("producto"))["color"])


def sponsors(p):
    return sorted(p.lista("sponsors"), key=lambda o: o["orden"])


def documento(p):
    d = detalle(buscar(p.datos["documentos"], p.param("documento")), p.idioma())
    with open(os.path.join(ARCHIVOS, d["fileName"]), "rb") as f:
        return Binario(mimetypes.guess_type(d["fileName"])[0] or "application/octet-stream", f.read())


# The calls whose URL carries no identifier; every other one must name the data's event.
SIN_EVENTO = ("expositores/findLogo", "organizadores/findLogo", "sponsors/findLogo",
              "catalogoProductos/findBy", "catalogoProductos/findImage")

RUTAS = {
    "updates/findBy": updates,
    "eventos/findEventoMobileBy": evento,
    "idiomas/findBy": lambda p: p.datos["idiomas"],
    "idiomas/findMessagesBy": mensajes,
    "actividades/findBy": lambda p: p.lista("actividades"),
    "disertantes/findBy": lambda p: p.lista("disertantes"),
    "disertantes/findDisertanteActividadBy": lambda p: relaciones(p, "actividades", "disertante", "actividad"),
    "disertantes/findFoto": lambda p: png(buscar(p.datos["disertantes"], p.param("disertante"))["color"]),
    "expositores/findBy": expositores,
    "expositores/findLogo": lambda p: png(buscar(p.datos["expositores"], p.param("expositor"))["color"]),
    "rubros/findBy": lambda p: p.datos["rubros"],
    "rubros/findRubrosExpositoresBy": lambda p: relaciones(p, "expositores", "rubro", "expositor"),
    "catalogoProductos/findBy": productos,
    "catalogoProductos/findImage": producto,
    "noticias/findBy": lambda p: p.lista("noticias"),
    "planos/findBy": lambda p: p.lista("planos"),
    "planos/findPlano": lambda p: png(detalle(buscar(p.datos["planos"], p.param("plano")), p.idioma())["color"], 256),
    "documentos/findBy": lambda p: p.lista("documentos"),
    "documentos/findDocumento": documento,
    "sponsors/findBy": sponsors,
    "sponsors/findLogo": lambda p: png(detalle(buscar(p.datos["sponsors"], p.param("sponsor")), p.idioma())["color"]),
    "redesSociales/findBy": lambda p: p.lista("redes"),
    "organizadores/findBy": lambda p: publico(p.datos["organizador"]),
    "organizadores/findLogo": lambda p: png(buscar([p.datos["organizador"]], p.param("organizador"))["color"]),
}


def geocode(query):
    """Looks the address up in ubicaciones, on the whole string or on its first part (the street)."""
    direccion = query.param("address")
    direccion = direccion[:-1] if direccion.endswith("@") else direccion
    buscadas = {direccion.strip().lower(), direccion.split(",")[0].strip().lower()}
    for u in query.datos["ubicaciones"]:
        if u["direccion"].lower() in buscadas:
            return {"status": "OK", "results": [{"geometry": {"location": {"lat": u["lat"], "lng": u["lng"]}}}]}
    return {"status": "ZERO_RESULTS", "results": []}


class Manejador(BaseHTTPRequestHandler):
    archivo_datos = None

    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qsl(url.query, keep_blank_values=True)
        with open(self.archivo_datos, encoding="utf-8") as f:
            datos = json.load(f)
        try:
            pedido, ruta = Pedido(datos, query), url.path[len("/Eventos/mobile/"):]
            if url.path == "/maps/api/geocode/json":
                respuesta = geocode(pedido)
            elif not url.path.startswith("/Eventos/mobile/") or ruta not in RUTAS:
                raise LookupError(url.path)
            elif ruta not in SIN_EVENTO and pedido.param("identifier") != datos["evento"]["identifier"]:
                raise LookupError("identifier")
            else:
                respuesta = RUTAS[ruta](pedido)
        except (LookupError, FileNotFoundError) as e:
            return self.responder(404, "text/plain", ("No encontrado: %s" % e).encode())
        except ValueError as e:
            return self.responder(400, "text/plain", str(e).encode())
        if isinstance(respuesta, Binario):
            self.responder(200, respuesta.tipo, respuesta.datos)
        else:
            self.responder(200, "application/json; charset=utf-8", json.dumps(respuesta, ensure_ascii=False).encode())

    def responder(self, estado, tipo, cuerpo):
        self.send_response(estado)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def log_message(self, formato, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Event server and geocoder stand-in")
    parser.add_argument("port", nargs="?", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(AQUI, "data.json"))
    args = parser.parse_args()
    Manejador.archivo_datos = os.path.abspath(args.data)
    with open(Manejador.archivo_datos, encoding="utf-8") as f:
        json.load(f)  # a missing or broken data set stops here, before "PORT"
    servidor = ThreadingHTTPServer(("127.0.0.1", args.port), Manejador)
    print("PORT %d" % servidor.server_address[1], flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
