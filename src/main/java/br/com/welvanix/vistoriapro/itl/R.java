package br.com.welvanix.vistoriapro.itl;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black=2131034145;

    public static int colorPrimary=2131034161;

    public static int colorPrimaryDark=2131034162;

    public static int ic_launcher_vp_background=2131034237;

    public static int purple_200=2131034904;

    public static int purple_500=2131034905;

    public static int purple_700=2131034906;

    public static int teal_200=2131034922;

    public static int teal_700=2131034923;

    public static int white=2131034958;
  }

  public static final class drawable {
    private drawable() {}

    public static int foto_padrao=2131165338;

    public static int ic_launcher_vp_foreground=2131165351;

    public static int ic_logo_vp=2131165352;

    public static int ic_padrao=2131165360;

    public static int logo=2131165364;

    public static int padrao=2131165437;

    public static int teste=2131165440;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher_vp=2131623936;

    public static int ic_launcher_vp_round=2131623937;
  }

  public static final class raw {
    private raw() {}

    public static int camera_shutter=2131755008;

    public static int tick=2131755053;
  }

  public static final class string {
    private string() {}

    public static int alerta=2131820571;

    public static int alterar_kitcamera=2131820572;

    public static int app_name=2131820574;

    public static int atencao=2131820576;

    public static int btn_atualizar=2131820583;

    public static int btn_cancelar=2131820584;

    public static int btn_confirmar=2131820585;

    public static int btn_consultar=2131820586;

    public static int btn_editar=2131820587;

    public static int btn_entrar=2131820588;

    public static int btn_enviar=2131820589;

    public static int btn_fechar=2131820590;

    public static int btn_iniciar=2131820591;

    public static int btn_iniciar_movimento=2131820592;

    public static int btn_nao=2131820593;

    public static int btn_ok=2131820594;

    public static int btn_reenviar=2131820595;

    public static int btn_sim=2131820596;

    public static int btn_tentar_novamente=2131820597;

    public static int btn_voltar=2131820598;

    public static int camera_device=2131820608;

    public static int camera_ip=2131820609;

    public static int camera_ip_or_device=2131820610;

    public static int chave_de_acesso=2131820614;

    public static int ciclo_motor=2131820615;

    public static int com_google_firebase_crashlytics_mapping_file_id=2131820619;

    public static int company_name=2131820638;

    public static int configuracao=2131820639;

    public static int data_fim_menor_data_inicio=2131820640;

    public static int deseja_confirmar_excluir_foto=2131820643;

    public static int deseja_confirmar_excluir_video=2131820644;

    public static int deseja_confirmar_exclusao_movimento=2131820645;

    public static int drawer_modalidades=2131820646;

    public static int drawer_perfil=2131820647;

    public static int drawer_privacidade=2131820648;

    public static int drawer_sair=2131820649;

    public static int edit_chassi=2131820651;

    public static int edit_cpf=2131820652;

    public static int edit_placa=2131820653;

    public static int edit_senha=2131820654;

    public static int edit_usuario=2131820655;

    public static int empresa_incorreta_dispositivo=2131820656;

    public static int endpoint_updater_base=2131820657;

    public static int erro_camera_nao_encontrada=2131820658;

    public static int erro_carregar_linha_inspecao=2131820659;

    public static int erro_carregar_orgao=2131820660;

    public static int erro_carregar_tipo_veiculo=2131820661;

    public static int erro_envio_cancelado=2131820662;

    public static int erro_modalidade_sem_fotos=2131820663;

    public static int erro_nome_nao_identificado=2131820664;

    public static int erro_reproduzir_camera=2131820665;

    public static int erro_video_nao_capturado=2131820666;

    public static int error_dispositivo_nao_ativado=2131820668;

    public static int error_rest_is_alive=2131820670;

    public static int fechamento_automatico=2131820674;

    public static int gcm_defaultSenderId=2131820675;

    public static int google_api_key=2131820676;

    public static int google_app_id=2131820677;

    public static int google_crash_reporting_api_key=2131820678;

    public static int google_storage_bucket=2131820679;

    public static int gostaria_de_reenviar=2131820680;

    public static int horario_fim=2131820682;

    public static int horario_inicio=2131820683;

    public static int kit_camera=2131820688;

    public static int login_erro_dispositivo_cadastrado=2131820689;

    public static int login_error_cpf_invalido=2131820690;

    public static int login_error_senha_invalida=2131820691;

    public static int mnsg_permissao_manage_Update=2131820787;

    public static int modalidade=2131820788;

    public static int movimento_enviado_sucesso=2131820789;

    public static int msg_updater_download_error=2131820790;

    public static int msg_updater_download_sucesso=2131820791;

    public static int msg_updater_instalacao_error=2131820792;

    public static int msg_updater_instalacao_sucesso=2131820793;

    public static int msg_updater_instalando=2131820794;

    public static int msg_updater_solicitacao_permissao=2131820795;

    public static int msg_updater_verificando=2131820796;

    public static int ordem_Servico=2131820861;

    public static int project_id=2131820867;

    public static int realizando_envio=2131820870;

    public static int realizando_reenvio_completo=2131820871;

    public static int selecao_horario=2131820876;

    public static int selecionar_camera=2131820877;

    public static int selecionar_envio=2131820878;

    public static int selecione_linha_inspecao=2131820879;

    public static int storage_error_message=2131820887;

    public static int storage_error_title=2131820888;

    public static int title_activity_camera=2131820895;

    public static int title_movimento=2131820896;

    public static int url_privacidade=2131820922;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_ITL=2131886169;

    public static int FullScreenHDTheme=2131886376;

    public static int Theme_ITL=2131886643;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules=2132017152;

    public static int data_extraction_rules=2132017153;

    public static int file_paths=2132017154;
  }
}
