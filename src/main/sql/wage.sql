-- Tables of the shop's PostgreSQL server (database Wage) that the app reads and writes, one
-- schema wg_<cnpj> per company. Load it into a company's schema, e.g.:
--   psql -d Wage -c 'create schema wg_11222333000181'
--   PGOPTIONS='-c search_path=wg_11222333000181' psql -d Wage -f src/main/sql/wage.sql

-- Deliveries waiting for a driver: status '1' is offered to the app, 'A' is linked to a driver's
-- name, 'P' was given back.
create table entregas (
    id          serial primary key,
    numero      varchar(10),
    carga       varchar(10),
    cliente     varchar(40),
    status      varchar(1),
    telefone    varchar(30),
    nome        varchar(100),
    endereco    varchar(70),
    bairro      varchar(30),
    cidade      varchar(30),
    geolocal    varchar(100),
    data_insert date default current_date
);

-- Movements sent by the app, and their photos as Base64 JPEG.
create table mov_entrega (
    numero      varchar(10),
    status_alfa varchar(1),
    nome        varchar(100),
    carga       varchar(10),
    data_insert timestamp,
    geolocal    varchar(100)
);

create table mov_entrega_foto (
    carga       varchar(10),
    numero      varchar(10),
    nome        varchar(100),
    latitude    varchar(30),
    longitude   varchar(30),
    data_insert timestamp,
    data_foto   timestamp,
    foto        text
);
